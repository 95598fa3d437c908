/*
 * Runs each part of the library once and prints what each step produced. It reads a value from a
 * config file, starts tracing and event logging, and formats a database URL. It then leases one
 * connection from a pool over an in-memory H2 database and runs a query on it. Next, two pool
 * threads drain a three-item queue, and finally it splits a sentence and formats today's date. The
 * connection is freed before the reaper is stopped and the pools are cleaned up. All file paths
 * are relative, so the working directory decides which files are read and where logs go.
 */
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

import uk.co.talsatra.util.ConfigurationReader;
import uk.co.talsatra.util.DBURL;
import uk.co.talsatra.util.DateUtils;
import uk.co.talsatra.util.EventLogger;
import uk.co.talsatra.util.Queue;
import uk.co.talsatra.util.StringsUtil;
import uk.co.talsatra.util.Trace;
import uk.co.talsatra.util.conpool.DBConnectionManager;
import uk.co.talsatra.util.threadpool.ThreadPool;
import uk.co.talsatra.util.threadpool.ThreadPoolRunnable;

/**
 * The library in use, run from the project root: each step prints what it gave.
 */
public class Example {

    /** Takes work from the queue until the pool tells it to shut down. */
    static class Worker implements ThreadPoolRunnable {
        private Queue queue;
        /**
         * Volatile because shutdown() is called by the thread stopping the pool, while run() loops
         * on other threads.
         */
        private volatile boolean stopped = false;

        Worker(Queue queue) {
            this.queue = queue;
        }

        /**
         * Both pool threads share this one Worker, and so share one queue and one flag. deQueue
         * waits for an item, and an interrupt is ignored so the loop re-checks the flag.
         */
        public void run() {
            while (!stopped) {
                try {
                    System.out.println(Thread.currentThread().getName() + " did " + queue.deQueue());
                } catch (InterruptedException e) {
                }
            }
        }

        public void shutdown() {
            stopped = true;
        }
    }

    public static void main(String[] args) throws Exception {
        ConfigurationReader config = new ConfigurationReader();
        config.setConfigurationFile("example/example.cfg");
        config.loadConfigurationFile();
        System.out.println("GREETING: " + config.getConfigurationValue("GREETING"));

        // Cfg/Trace.cfg says TRACING=true, so the calls below are traced under Trace/.
        Trace.init();
        EventLogger.init();
        EventLogger.raiseEvent("Example started");
        System.out.println("Event logged to Log/, traces written to Trace/");

        System.out.println("DBURL: " + new DBURL("Oracle", "dbhost", "1521", "ORCL", "scott", "tiger"));

        DBConnectionManager manager = new DBConnectionManager(60000, new String[] {"org.h2.Driver"});
        // The 4 is the pool's maximum number of connections. DB_CLOSE_DELAY=-1 is the H2 setting
        // that keeps the in-memory database alive while no connection is open.
        manager.addPool(1, "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1", 4, 60, 300);
        Connection con = manager.getConnection(1);
        ResultSet rs = con.createStatement().executeQuery("SELECT 6 * 7");
        rs.next();
        System.out.println("Query on a pooled connection: 6 * 7 = " + rs.getInt(1));
        manager.freeConnection(1, con);
        manager.stopReaper();
        manager.cleanup();

        Queue queue = new Queue();
        for (int i = 1; i <= 3; i++)
            queue.enQueue("job " + i);
        ThreadPool pool = new ThreadPool(new Worker(queue), 2, "Worker");
        // An empty queue only means every job has been taken, not that its line has been printed
        // yet.
        while (!queue.isEmpty())
            Thread.sleep(50);
        pool.stop();
        System.out.println("Thread pool stopped, threads alive: " + pool.getNumAliveThreads());

        // Breaks at spaces into parts of at most 12 characters; a word longer than that is cut.
        System.out.println("Parts: " + StringsUtil.divideInParts("The quick brown fox jumps over the lazy dog", 12));
        System.out.println("Today: " + DateUtils.convertDateToString(new Date(), "dd/MM/yyyy"));
    }
}
