package uk.co.talsatra.util.threadpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

/**
 * <br><b><u>Description</u></b><br>
 * This class implements a thread pool that uses a Runnable class as an argument in its constructor. This thread
 * pools can also be configured determine if the thread is healthy, so that unhealthy threads are automatically
 * restarted. See {@link ThreadPoolRunnable} and {@link PoolThread}.
 * <p>
 */
public class ThreadPool {

    /** Logger for this class. */
    private static final Logger logger = Logger.getLogger(ThreadPool.class);

	/** Holds threads in thread pool. */
	private List threads = new ArrayList();

	/** Used to give unique id to threads. */
	private static int threadID = 0;

	/** Number of threads in thread pool. */
	private int numThreads = 0;

	/** Stores a running instance of a thread in the pool. */
	private Runnable runnable = null;

	/** String used as a prefix for the name of threads. */
	private String threadNamePrefix;
	
	/** Monitor for the thread pool. The monitor detects if a thread in threads has died or is stuck to be
	 * able to restart it.*/
	private ThreadPoolMonitor threadPoolMon = null;

	/**
	 * All threads start here, before enableMonitoring() can be called.
	 */
	public ThreadPool(Runnable runnable, int numThreads, String threadNamePrefix) {
		this.numThreads = numThreads;
		this.runnable = runnable;
		this.threadNamePrefix = threadNamePrefix;
		
		for (int i = 0; i < numThreads; i++) {
			this.addThread();
		}		
	}
	
	/**
	 * The monitor runs its first check at once and then every 60 seconds.
	 */
	public void enableMonitoring(){
	    // Start thread pool monitor
        this.threadPoolMon = new ThreadPoolMonitor("TPM");
        threadPoolMon.start();	    
	}
	
	/**
	 * Starts a new thread and adds it to the thread pool. This method is used when initializing the pool and 
	 * when adding new threads to the pool.
	 */
	public synchronized void addThread() {
			threads.add(startThread());
	}
	
	/**
     * This is a private method for internal use only.  Will start a
     * new Thread and will return it to the caller.
     * Used when adding new threads to pool and also when restarting a thread.
     */		
	private synchronized Thread startThread(){
		// threadID is static, so numbering continues across pools: after a three-thread pool, the
		// next pool's first thread ends in 4. Pools share it, so it is counted under the class lock.
		int id;
		synchronized (ThreadPool.class) {
			id = ++threadID;
		}
		// Every thread runs the same Runnable instance, so its state is shared between them.
		Thread thread = new PoolThread(runnable, threadNamePrefix +  " " + id);	
		thread.start();
		return thread;		
	}
	
	/**
	 * Method to terminate all threads. This stops the monitor, flags all threads for
	 * shutdown, signals a ThreadPoolRunnable to shut down, interrupts the threads and waits
	 * for them to die.
	 */
	public void stop(){
	    // The monitor is stopped first so it cannot replace threads while they are being shut
	    // down.
	    if (threadPoolMon != null){
	        threadPoolMon.stopMonitor();
	    }
		// All threads are flagged and interrupted before the one-by-one joins, so each gets the
		// signal early. Each shutdown() can wait up to THREAD_DEATH_WAIT, so five stuck threads
		// can take about five minutes.
		setShutdownForAllThreads();
		// The shared runnable is told once, before the threads are interrupted.
		if (runnable instanceof ThreadPoolRunnable){
		    ((ThreadPoolRunnable)runnable).shutdown();
		}
		interruptAllThreads();
		shutdownAllThreads();
		if (getNumAliveThreads() > 0){
			logger.debug("Could not stop all threads in thread pool.");
		} else {
			logger.debug("Stopped all threads in thread pool.");
		}

	}
	
	/**
	 * Interrupts all threads that are waiting.
	 */
	private synchronized void interruptAllThreads(){
		Iterator it = threads.iterator();
		while (it.hasNext()){
		    Thread t = (Thread)it.next();
		    t.interrupt();
		}
	}
	
	/**
	 * Sets a shutdown message to all threads
	 * in thread pool.
	 */
	private synchronized void setShutdownForAllThreads(){
		Iterator it = threads.iterator();
		while (it.hasNext()){
		    // The cast holds because startThread() only creates PoolThread instances.
		    PoolThread t = (PoolThread)it.next();    
			t.setShutdown(true);		
		}
	}
	
    /** Shuts down all threads and awaits for their termination.     
     */
    private synchronized void shutdownAllThreads() {
        Iterator it = threads.iterator();
        while(it.hasNext()){
            PoolThread t = (PoolThread)it.next();
            t.shutdown();
        }
    }
	
	public synchronized int getNumAliveThreads(){
		int deadThreads = 0;
		Iterator threadsIt = threads.iterator();
		while (threadsIt.hasNext()){
			Thread thread = (Thread)threadsIt.next();
			if (!thread.isAlive()){
				// Dead threads are only counted; they stay in the list, so the monitor still
				// finds and replaces them.
				deadThreads++;
			}		
		}		
		return threads.size() - deadThreads;
	}   	
		
	/** <br><b><u>Description</u></b><br>
	 * Thread responsible for checking the health of threads. 
	 */
	private class ThreadPoolMonitor extends Thread {

	    /** Flag indicating if the thread monitor should stop running. */
	    private boolean stop = false;

	    public ThreadPoolMonitor(String name){
	        // Gives names like TPM-Thread-3, keeping the default numbered name as a suffix.
	        this.setName(name + "-" + this.getName());
	    }

	    public void run() {
	        while(!stop){
            	try {
            	    // Throwable is caught so one failed check does not end the monitor thread.
            	    this.checkThreadsHealth();
            	} catch (Throwable t) {
            		logger.error("Error while checking threads health in thread pool monitor.", t);
            	}         	    
            	
                try {
                    // stopMonitor() interrupts this sleep; the exception is ignored and the stop
                    // flag ends the loop.
                    sleep(60*1000);
                } catch (InterruptedException e) {
                }
	        }
	        
	        logger.debug("Thread pool monitor stopped: " + this.getName());
	    }

        private void checkThreadsHealth() {
            logger.debug("Checking for threads health.");
            
           // Check threads health. The pool's lock is held, as addThread() and the other
           // methods that walk the list hold it, so they wait while a thread is shut down here.
            synchronized (ThreadPool.this) {
                for(ListIterator it = threads.listIterator(); it.hasNext();){
                    PoolThread thread = (PoolThread)it.next();
                    if (!thread.isHealthy()){
                        // shutdown() may block up to THREAD_DEATH_WAIT before the replacement starts,
                        // and the replacement starts even if the old thread is still alive. it.set()
                        // reuses the slot, so the list keeps its size.
                        logger.warn(thread.getName() + " found in unhealthy state. Stopping it...");
                        // Signal thread shutdown.
                        thread.shutdown();
                    
                        // Start an new thread to replace the unhealthy one.
                        it.set(ThreadPool.this.startThread());
                    }
                }      
            }
            logger.debug("Finished checking for threads health.");
        }

        public void stopMonitor(){
            stop = true;
            // Waits up to 15 seconds, interrupting every second; if the monitor is still alive
            // then, this returns anyway. An interrupted caller stops waiting and keeps its
            // interrupt status.
            long waitLimit = System.currentTimeMillis() + 15000;
            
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
}
