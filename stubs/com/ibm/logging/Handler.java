/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * What the file and socket handlers share: a name, formatters, filters and a device written
 * through pWriter, one formatted record a line.
 */
public abstract class Handler {
    protected Object deviceLock = new Object();
    protected boolean deviceOpen;
    protected PrintWriter pWriter;
    private String name;
    private String description;
    private Vector formatters = new Vector();
    private Vector filters = new Vector();

    protected Handler(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the handler's name and description.
     */
    public Properties getConfig() {
        Properties p = new Properties();
        p.put("name", name);
        p.put("description", description);
        return p;
    }

    /**
     * Takes the description from p when it has one; the name stays as constructed.
     */
    public void setConfig(Properties p) {
        if (p.getProperty("description") != null)
            description = p.getProperty("description");
    }

    public void addFormatter(IFormatter formatter) {
        formatters.addElement(formatter);
    }

    public void addFilter(AnyMaskFilter filter) {
        filters.addElement(filter);
    }

    /**
     * Returns the formatter for the record, the first one added, or null when there is none.
     */
    public IFormatter findFormatter(ILogRecord record) {
        return formatters.isEmpty() ? null : (IFormatter) formatters.firstElement();
    }

    public abstract void openDevice() throws NestedException;

    public void closeDevice() {
        synchronized (deviceLock) {
            if (pWriter != null)
                pWriter.close();
            pWriter = null;
            deviceOpen = false;
        }
    }

    /**
     * Writes the record when every filter passes it.
     */
    public void logRecord(ILogRecord record) throws NestedException {
        for (Enumeration e = filters.elements(); e.hasMoreElements();) {
            if (!((AnyMaskFilter) e.nextElement()).isLoggable(record))
                return;
        }
        writeRecord(record);
    }

    /**
     * Opens the device if needed and writes the formatted record as one line.
     */
    protected void writeRecord(ILogRecord record) throws NestedException {
        openDevice();
        synchronized (deviceLock) {
            IFormatter fmtr = findFormatter(record);
            if (deviceOpen && fmtr != null) {
                pWriter.println(fmtr.format(record));
                if (pWriter.checkError()) {
                    closeDevice();
                    throw new NestedException(LogUtil.getLogMessage("ERR_WRITE_MSG", getName()));
                }
            }
        }
    }
}
