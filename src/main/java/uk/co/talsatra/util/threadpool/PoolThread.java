package uk.co.talsatra.util.threadpool;

import org.apache.log4j.Logger;

/**
 * <br><b><u>Description</u></b><br>
 * Class that represents a thread in a thread pool. It provides additional functionality compared to standard java
 * threads: health status.
 * <p>
 */
public class PoolThread extends Thread {

    /** Logger for this class*/
    private static final Logger logger = Logger.getLogger(PoolThread.class);

    /** Timestamp of the last time a thread set in this class indicating the thread is still alive. */
    private volatile long heartBeatTimestamp;
    
    /** Determines if the heartbeat check is enabled for this thread. If false, the thread is considered alive
     * if its run() method hasn't returned or an exception hasn't been thrown. If true, the thread is considered
     * alive if its run() method hasn't returned or an exception hasn't been thrown and its heartbeat 
     * timestamp hasn't been updated after 10 minutes.*/
    private boolean heartBeatCheckEnabled = false;

    /** True if a thread shutdown request has been requested. */
    private volatile boolean shutdown = false;
    
    /** 10 minutes in ms. */
    public static final int THREAD_HEALTH_PERIOD = 10*60*1000;
    
    /** 1 minute in ms. */
    public static final int THREAD_DEATH_WAIT = 1*60*1000;
    
    /**
     * The heartbeat check starts disabled and the shutdown flag starts false.
     */
    public PoolThread(Runnable runnable, String threadName){
        super(runnable, threadName);
        // Starts the health clock at construction, so an enabled check allows ten minutes before
        // the first beat is needed.
        this.setHeartBeatTimestamp(System.currentTimeMillis());
    }

    public long getHeartBeatTimestamp() {
        return heartBeatTimestamp;
    }

    /**
     * With the check enabled, the running code must call this at least every THREAD_HEALTH_PERIOD
     * or isHealthy() returns false.
     */
    public void setHeartBeatTimestamp(long heartBeatTimestamp) {
        this.heartBeatTimestamp = heartBeatTimestamp;
    }

    public boolean isHeartBeatCheckEnabled() {
        return heartBeatCheckEnabled;
    }

    /** Enables the heartbeat check for this thread. 
     * @param heartBeatCheckEnabled
     */
    public void setHeartBeatCheckEnabled(boolean heartBeatCheckEnabled) {
        this.heartBeatCheckEnabled = heartBeatCheckEnabled;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public void setShutdown(boolean shutdown) {
        this.shutdown = shutdown;
    }    
    
    /** Determines if the thread is healthy using the following criteria:
     * 1) Thread is alive.
     * 2) Thread heart beat timestamp hasn't been updated (based on THREAD_HEALTH_PERIOD) if heart beat check
     * is enabled.
     *  
     * @return True if the thread is healthy.
     */
    public boolean isHealthy(){
        // If the thread is dead.
        if (!this.isAlive()){
            // Dead threads are logged here; a stale heartbeat returns false without logging.
            logger.warn(this.getName()+" found dead.");
            return false;
        }
        else if (heartBeatCheckEnabled && (System.currentTimeMillis()-this.heartBeatTimestamp) > THREAD_HEALTH_PERIOD){
            // If the thread heartbeat hasn't been set after X period.
            // Means that the thread might be stuck waiting for something.
            return false;
        }
        else {
            return true;
        }
    }
    
    /** Causes this thread to shut down. It uses the following method:
     * 1) Request a thread shutdown.
     * 2) Interrupts the thread (which unblocks any blocking methods like wait(), sleep(), etc.) and waits
     * for it to die, for up to THREAD_DEATH_WAIT.
     */
    public void shutdown(){
        // The flag is set before the first interrupt so the thread can see it once woken. The
        // thread is interrupted again every second until it dies or 60 seconds pass; if it is
        // still alive then, this returns quietly. If the caller is interrupted, it stops waiting
        // and keeps its interrupt status.
        this.shutdown = true;
        long waitLimit = System.currentTimeMillis() + THREAD_DEATH_WAIT;
        
        while (this.isAlive() && System.currentTimeMillis() < waitLimit){
            // Interrupt the thread as a last resort (will unblock methods like wait, sleep, etc.).
            this.interrupt();
            try {
                // Wait for the thread to die for 1 second.
                this.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }   
        }
    }    
}
