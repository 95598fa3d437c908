/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a record as its date, time and text, one space apart. The date format can be replaced;
 * a handler formats one record at a time, so the formats are not shared between threads.
 */
public class EnhancedFormatter implements IFormatter {
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDate(long timeStamp) {
        return dateFormat.format(new Date(timeStamp));
    }

    public String getTime(long timeStamp) {
        return timeFormat.format(new Date(timeStamp));
    }

    public String getText(ILogRecord record) {
        // A record without text prints as an empty field.
        return record.getText() == null ? "" : record.getText();
    }

    public String format(ILogRecord record) {
        long timeStamp = record.getTimeStamp();
        return getDate(timeStamp) + " " + getTime(timeStamp) + " " + getText(record);
    }
}
