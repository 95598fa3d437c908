/*
 * Checks that Queue is first-in first-out, with size and isEmpty tracking it, and that deQueue on
 * an empty queue waits for another thread's enQueue.
 */
package uk.co.talsatra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueueTest {

    @Test
    public void firstInFirstOut() throws Exception {
        Queue q = new Queue();
        assertTrue(q.isEmpty());
        q.enQueue("a");
        q.enQueue("b");
        assertEquals(2, q.size());
        assertEquals("a", q.deQueue());
        assertEquals("b", q.deQueue());
        assertTrue(q.isEmpty());
    }

    @Test(timeout = 5000)
    public void deQueueWaitsForAnotherThread() throws Exception {
        final Queue q = new Queue();
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                q.enQueue("late");
            }
        }.start();
        // Blocks for about 200 ms until the other thread adds "late"; the 5 s timeout fails the
        // test if it never wakes.
        assertEquals("late", q.deQueue());
    }
}
