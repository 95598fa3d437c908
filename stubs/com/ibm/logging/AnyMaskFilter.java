/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

/**
 * Passes a record whose type shares at least one bit with the mask; the mask has every bit set.
 */
public class AnyMaskFilter {
    private String name;
    private String description;
    private long mask = -1L;

    public AnyMaskFilter(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public boolean isLoggable(ILogRecord record) {
        return (record.getType() & mask) != 0;
    }
}
