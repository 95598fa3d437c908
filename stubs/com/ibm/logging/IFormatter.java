/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

/**
 * Turns a record into the line a handler writes.
 */
public interface IFormatter {

    String format(ILogRecord record);
}
