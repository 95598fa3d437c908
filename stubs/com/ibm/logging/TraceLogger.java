/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

/**
 * Logs entry, exit and text records, synchronously.
 */
public class TraceLogger extends BaseLogger {
    private String organization;
    private String product;

    public TraceLogger(String name, String description) {
        super(name, description);
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void entry(long type, Object obj, String method) {
        text(type, obj, method, "Entry");
    }

    public void exit(long type, Object obj, String method) {
        text(type, obj, method, "Exit");
    }
}
