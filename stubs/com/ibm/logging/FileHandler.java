/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes records to a file, appending to what it already holds.
 */
public class FileHandler extends Handler {
    protected String fileName;

    /**
     * Calls init() last, so a subclass's init() override sets its fields before its own
     * constructor runs.
     */
    public FileHandler(String name, String description) {
        super(name, description);
        init();
    }

    public void init() {
        fileName = null;
        deviceOpen = false;
        pWriter = null;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Calls openFile() on every call, which opens the file only when it is closed.
     */
    public void openDevice() throws NestedException {
        synchronized (deviceLock) {
            openFile();
        }
    }

    /**
     * Opens fileName for appending when the device is closed, creating missing parent folders.
     * Called by openDevice() under deviceLock.
     */
    protected void openFile() throws NestedException {
        if (deviceOpen)
            return;
        if (fileName == null)
            throw new NestedException("No file name set for the handler " + getName());
        File file = new File(fileName).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try {
            pWriter = new PrintWriter(new FileWriter(file, true), true);
        } catch (IOException e) {
            throw new NestedException("Unable to open " + fileName + ": " + e.getMessage());
        }
        deviceOpen = true;
    }

    public String toString() {
        return getClass().getName() + ": name=" + getName() + ", fileName=" + fileName;
    }
}
