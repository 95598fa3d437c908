/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

import java.util.Enumeration;
import java.util.Vector;

/**
 * What the message and trace loggers share: handlers, and records made only while isLogging is
 * true.
 */
public abstract class BaseLogger {
    public boolean isLogging = false;
    private String name;
    private String description;
    private Vector handlers = new Vector();

    protected BaseLogger(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void addHandler(Handler handler) {
        handlers.addElement(handler);
    }

    public void text(long type, Object obj, String method, String text) {
        if (isLogging)
            dispatch(new LogRecord(type, obj, method, text));
    }

    /**
     * Hands the record to every handler; a handler that fails is reported and the others still
     * get the record.
     */
    protected void dispatch(ILogRecord record) {
        for (Enumeration e = handlers.elements(); e.hasMoreElements();) {
            Handler handler = (Handler) e.nextElement();
            try {
                handler.logRecord(record);
            } catch (Exception ex) {
                LogUtil.errorMsg(handler.getName() + ": " + ex.getMessage());
            }
        }
    }
}
