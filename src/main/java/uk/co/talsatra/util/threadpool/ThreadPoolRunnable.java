package uk.co.talsatra.util.threadpool;

/**
 * <br><b><u>Description</u></b><br>
 * Interface used by the thread pool to signal the thread to shutdown. Threads that need to respond to a shutdown
 * signal should implement this interface.
 * <p>
 */
public interface ThreadPoolRunnable extends Runnable {
    
    /** Signals the runnable to shut down. */
    public void shutdown();
}
