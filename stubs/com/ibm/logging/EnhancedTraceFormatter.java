/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

/**
 * Formats a trace record as one line: date, time, object, method and text. Entry and exit
 * records carry the text "Entry" and "Exit".
 */
public class EnhancedTraceFormatter extends EnhancedFormatter {

    public String format(ILogRecord record) {
        long timeStamp = record.getTimeStamp();
        return getDate(timeStamp) + " " + getTime(timeStamp) + " " + record.getObject() + " "
            + record.getMethodName() + " " + getText(record);
    }
}
