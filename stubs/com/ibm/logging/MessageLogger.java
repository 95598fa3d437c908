/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

import java.util.LinkedList;

/**
 * Logs message records. When not synchronous, records are queued and handed to the handlers in
 * order on one background daemon thread, started with the first such record.
 */
public class MessageLogger extends BaseLogger {
    private boolean synchronous = true;
    private LinkedList pending = new LinkedList();
    private Thread worker;

    public MessageLogger(String name, String description) {
        super(name, description);
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    protected void dispatch(ILogRecord record) {
        if (synchronous) {
            super.dispatch(record);
            return;
        }
        synchronized (pending) {
            pending.addLast(record);
            if (worker == null) {
                worker = new Thread(getName()) {
                    public void run() {
                        deliver();
                    }
                };
                worker.setDaemon(true);
                worker.start();
            }
            pending.notify();
        }
    }

    private void deliver() {
        while (true) {
            ILogRecord record;
            synchronized (pending) {
                while (pending.isEmpty()) {
                    try {
                        pending.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                record = (ILogRecord) pending.removeFirst();
            }
            super.dispatch(record);
        }
    }
}
