/*
 * Checks ThreadPool using one runnable shared by all its threads. Worker records each thread's
 * name and counts shutdown calls, so the test can see how many threads ran and how often stop()
 * called shutdown. Faulty makes its first thread end at once and gives its second a stale
 * heartbeat. Counting its runs then shows how many replacement threads the monitor started.
 */
package uk.co.talsatra.util.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ThreadPoolTest {

    /** Runs until told to shut down, ignoring interrupts. */
    static class Worker implements ThreadPoolRunnable {
        /**
         * Filled by several threads at once, so it is only touched under the Worker's lock.
         */
        List names = new ArrayList();
        volatile boolean down = false;
        int shutdowns = 0;

        public void run() {
            synchronized (this) {
                names.add(Thread.currentThread().getName());
            }
            // Interrupts are ignored, so only shutdown() ends the loop.
            while (!down) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }

        public synchronized void shutdown() {
            shutdowns++;
            down = true;
        }

        synchronized int started() {
            return names.size();
        }
    }

    @Test(timeout = 30000)
    public void runsNamedThreadsAndStopTellsTheRunnable() throws Exception {
        Worker worker = new Worker();
        ThreadPool pool = new ThreadPool(worker, 2, "Worker");
        pool.addThread();
        while (worker.started() < 3)
            Thread.sleep(10);
        // Two threads come from the constructor and one from addThread.
        assertEquals(3, pool.getNumAliveThreads());
        for (Object name : worker.names)
            assertTrue((String) name, ((String) name).matches("Worker \\d+"));

        pool.stop();
        // stop() calls shutdown once on the shared runnable, not once per thread.
        assertEquals(1, worker.shutdowns);
        assertEquals(0, pool.getNumAliveThreads());
    }

    /** The first run returns at once, the second stops beating; the others run until shutdown. */
    static class Faulty implements Runnable {
        int runs = 0;
        Thread dead;

        public void run() {
            // The cast holds because the pool runs the runnable on PoolThread instances.
            PoolThread me = (PoolThread) Thread.currentThread();
            synchronized (this) {
                // The first run returns at once, so its thread dies.
                if (++runs == 1) {
                    dead = me;
                    return;
                }
                if (runs == 2) {
                    // Heartbeat time 0 is as old as a timestamp can be, so the monitor sees this
                    // thread as stale.
                    me.setHeartBeatCheckEnabled(true);
                    me.setHeartBeatTimestamp(0);
                }
            }
            while (!me.isShutdown()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }

        synchronized int runs() {
            return runs;
        }
    }

    @Test(timeout = 30000)
    public void monitorReplacesDeadAndStaleThreadsAtOnce() throws Exception {
        Faulty faulty = new Faulty();
        ThreadPool pool = new ThreadPool(faulty, 2, "Faulty");
        while (faulty.runs() < 2)
            Thread.sleep(10);
        // Joining makes sure the dead thread has ended before the live threads are counted.
        faulty.dead.join();
        // Counting the live threads must leave the dead one for the monitor to replace.
        assertEquals(1, pool.getNumAliveThreads());

        pool.enableMonitoring();
        // Runs 3 and 4 are the two replacements: one for the dead thread and one for the stale
        // one.
        while (faulty.runs() < 4)
            Thread.sleep(10);
        assertEquals(2, pool.getNumAliveThreads());
        pool.stop();
        // After stop, none of the threads, including the replacements, is alive.
        assertEquals(0, pool.getNumAliveThreads());
    }
}
