/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

/**
 * A record handed from a logger to its handlers and read by the formatters.
 */
public interface ILogRecord {

    /** The record's type, a bit mask that filters test. */
    long getType();

    /** The time the record was made, in milliseconds. */
    long getTimeStamp();

    /** The object the record was logged for. */
    Object getObject();

    /** The method the record was logged from. */
    String getMethodName();

    /** The record's text. */
    String getText();
}
