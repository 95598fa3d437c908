/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

/**
 * Thrown by a handler that cannot open its device or write a record.
 */
public class NestedException extends Exception {

    public NestedException(String message) {
        super(message);
    }
}
