/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

/**
 * The record a logger makes for each call; it is stamped with the time it was made.
 */
class LogRecord implements ILogRecord {
    private long type;
    private long timeStamp;
    private Object object;
    private String methodName;
    private String text;

    LogRecord(long type, Object object, String methodName, String text) {
        this.type = type;
        this.timeStamp = System.currentTimeMillis();
        this.object = object;
        this.methodName = methodName;
        this.text = text;
    }

    public long getType() {
        return type;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public Object getObject() {
        return object;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getText() {
        return text;
    }
}
