/*
 * Blocking first-in, first-out queue backed by a LinkedList, with every method synchronized on the
 * queue. enQueue appends an item and wakes one waiting thread. deQueue removes the head and waits
 * while the queue is empty.
 */
package uk.co.talsatra.util;

import java.util.LinkedList;

public class Queue {
	private LinkedList list;

	public Queue() {
		Trace.traceEnter("QU", "QU", "messaging");
		list = new LinkedList();
		Trace.traceExit("QU", "QU", "messaging");
	}

	public synchronized boolean isEmpty() {
		boolean value;
		Trace.traceEnter("QU", "IE", "messaging");
		if (list.size() == 0 )
			value = true;
		else
			value = false;

		Trace.traceExit("QU", "IE", "messaging");
		return value;
	}

	public synchronized void enQueue(Object o) {
		Trace.traceEnter("QU", "EQ", "messaging");
		list.add(o);
		notify();
		Trace.traceExit("QU", "EQ", "messaging");
	}

	public synchronized Object deQueue() throws InterruptedException {
		Trace.traceEnter("QU", "DQ", "messaging");
		
		Object temp = null;
		// The loop checks again after each wake-up, so a spurious wake-up sends the thread back to
		// wait().
		while (temp == null) {
			if (isEmpty()) {
				wait();
			} else {
				temp = list.removeFirst();			
			}
		}
		Trace.traceExit("QU", "DQ", "messaging");
		return temp;
	}
	
	public synchronized int size() {
		return list.size();
	}
}
