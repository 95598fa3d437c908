package uk.co.talsatra.util.conpool;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import uk.co.talsatra.util.Trace;

/** *************************************************************************************
 *
 *	Title:	DBConnectionManager
 *	Purpose:	Manages a set of DBConnectionPools and a reaper thread
 *			that periodically reaps idle connections from them
 *
 ****************************************************************************************/
public class DBConnectionManager implements Runnable
{

    /**
     * Trace area name; it must match the "appMan" string that Trace compares against, or trace
     * calls are ignored.
     */
    static private final String appMan = "appMan";

    /**
     * Maps Integer pool IDs to DBConnectionPool. Hashtable locks each call, and its elements()
     * Enumeration is not fail-fast, so the reaper can walk it while other threads add or remove
     * pools.
     */
    private Hashtable pools = new Hashtable();

    // Thread reaping idle connections from the pools
    private Thread reaper = null;

    //** Connection Reaper variables **/

    // Avoiding the reaper to wake up and perform reaping session until object is freezed
    private Object freezeLock = new Object();

    /**
     * Set by freezeReaper() and defreezeReaper(); run() checks it at the top of each cycle.
     */
    private boolean freezeReaper = false;

    /**
     * Once set to true it is never reset, so the reaper cannot be restarted.
     */
    private boolean stopReaper = false;

    // Interval for closing broken and idle connecctions

    private long conMonInterval = 300000; //5 Minutes

    /** *************************************************************************************
     *
     *	Constructor
     *
     ****************************************************************************************/
    public DBConnectionManager(long monitorInterval, String[] drivers)
    {
        Trace.traceEnter("DC289M", "DC289M", appMan);

        // The interval and drivers are set before the reaper starts, so its first sleep already
        // uses monitorInterval, in milliseconds.
        conMonInterval = monitorInterval;
        loadDrivers(drivers);

        startReaper();
        Trace.traceExit("DC289M", "DC289M", appMan);

    }

    /** *************************************************************************************
     *
     *	Method to start reaping
     *
     ****************************************************************************************/
    private void startReaper()
    {
        Trace.traceEnter("DC289M", "SR537", appMan);

        reaper = new Thread(this, "ConnectionReaper");
        // As a daemon, the reaper alone never keeps the JVM running.
        reaper.setDaemon(true);
        reaper.start();

        Trace.traceExit("DC289M", "SR537", appMan);
    }

    /** *************************************************************************************
     *
     *	Method to loadDriver class
     *
     ****************************************************************************************/
    public void loadDrivers(String[] drivers)
    {
        Trace.traceEnter("DC289M", "LD582", appMan);

        String driverClassName = null;

        // Each driver is handled independently: a class that fails to load or register is traced
        // and skipped, and the rest still register. A null array throws NullPointerException.
        for (int i = 0; i < drivers.length; i++)
        {
            try
            {
                driverClassName = drivers[i];
                Driver driver = (Driver)
                                (Class.forName(driverClassName).newInstance());
                DriverManager.registerDriver(driver);
                Trace.traceMessage("DC289M", "LD582", "Registered JDBC driver " + driverClassName, appMan);
            }
            catch (Exception e)
            {
                Trace.traceMessage("DC289M", "LD582", "Can't register JDBC driver: " +
                                   driverClassName + ", Exception: " + e, appMan);
            }
        }

        Trace.traceExit("DC289M", "LD582", appMan);
    }



    /** *************************************************************************************
     *
     *	Method to add pool in the hashtable
     *@params:	poolID, int, to identify the pool
     			url, String, to connect with this pool
     			maxConnections, int, The maximum number of pooled connections for this pool.
    			checkoutTimeout, int, The maximum number of milliseconds a client will wait for a connection.

     *
     ****************************************************************************************/
    public void addPool(int poolID, String url,
                        int maxConnections, int checkoutTimeout, int idleTimeout)
    throws SQLException
    {

        Trace.traceEnter("DC289M", "AP--I_S,I_I_I--", appMan);
        // An existing pool under the same ID is replaced in the table, and the replaced pool's
        // connections are not closed here.
        DBConnectionPool pool = new DBConnectionPool(poolID, url, maxConnections, checkoutTimeout, idleTimeout);
        // Add pool in the hashtable
        pools.put(new Integer(poolID), pool);
        Trace.traceExit("DC289M", "AP--I_S,I_I_I--", appMan);
    }



    /** *************************************************************************************
     *
     *	Method to add pool in the hashtable
     *@params: poolID, int, to identify the pool
    			pool, DBConnectionPool object

     *
     ****************************************************************************************/
    public void addPool(int poolID, DBConnectionPool pool)
    {

        Trace.traceEnter("DC289M", "AP--I_DCP--", appMan);

        // The same pool object may be registered under several IDs, which is why removePool checks
        // for other entries before closing it.
        pools.put(new Integer(poolID), pool);
        Trace.traceExit("DC289M", "AP--I_DCP--", appMan);
    }

    /** *************************************************************************************
     *
     *	Method to check if pool exist with this poolID
     *@params :poolID, int, to identify the pool

     *
     ****************************************************************************************/
    public boolean hasPool(int poolID)
    {

        return pools.containsKey(new Integer(poolID));

    }

    /** *************************************************************************************
     *
     *	Method to return IDs of all the pools
     *@return:Set, containing indentifiers(integer) of all pools

     *
     ****************************************************************************************/
    public Set getPoolsIDs()
    {

        // Returns the table's live key set, not a copy. It tracks later additions and removals,
        // and removing a key drops that pool without closing its connections.
        return pools.keySet();
    }


    /** *************************************************************************************
     *
     *	Method to free connection
     *@params: poolID, int, to identify the pool
    			con, Connection
     *
     ****************************************************************************************/
    public void freeConnection(int poolID, Connection con)
    {
        Trace.traceEnter("DC289M", "FC654", appMan);
        DBConnectionPool pool = (DBConnectionPool) pools.get(new Integer(poolID));

        // An unknown pool ID, or a connection that is not a PooledConnection, is ignored silently.
        if ((pool != null) && (con instanceof PooledConnection))
        {
            pool.freeConnection((PooledConnection) con);
        }

        Trace.traceExit("DC289M", "FC654", appMan);

    }

    /** *************************************************************************************
     *
     *	Method to get connection
     *@params: poolID, int, to identify the pool
     *
     ****************************************************************************************/
    public Connection getConnection(int poolID)
    {
        Trace.traceEnter("DC289M", "GC--I--", appMan);

        // Returns null when no pool has this ID.
        DBConnectionPool pool = (DBConnectionPool) pools.get(new Integer(poolID));

        if (pool != null)
        {
            // The exit trace is written before the pool call, so time spent waiting for a
            // connection falls outside the enter/exit pair.
            Trace.traceExit("DC289M", "GC--I--", appMan);
            return pool.getConnection();
        }

        Trace.traceExit("DC289M", "GC--I--", appMan);
        return null;
    }

    /** *************************************************************************************
     *
     *	Method to get connection
     *@params: poolID, int, to identify the pool
    			time, long, The maximum number of milliseconds to wait for a connection
    			before timing out
     *
     ****************************************************************************************/
    public Connection getConnection(int poolID, long time)
    {
        Trace.traceEnter("DC289M", "GC--I_L--", appMan);

        DBConnectionPool pool = (DBConnectionPool) pools.get(new Integer(poolID));

        if (pool != null)
        {

            Trace.traceExit("DC289M", "GC--I_L--", appMan);
            // time is the maximum wait in milliseconds and is passed straight to the pool.
            return pool.getConnection(time);
        }

        Trace.traceExit("DC289M", "GC--I_L--", appMan);
        return null;
    }

    /** *************************************************************************************
     *
     *	Method to get url string for the pool
     *@params: poolID, int, to identify the pool
     *
     ****************************************************************************************/
    public String getURL(int poolID)
    {
        // The pool must exist: for an unknown ID, get returns null and this throws
        // NullPointerException.
        return ((DBConnectionPool) pools.get(new Integer(poolID))).getURL();
    }


    /** *************************************************************************************
     *
     *	Method to discard all of the pools and clear the hashtable that contains them
     *
     ****************************************************************************************/
    public synchronized void cleanup()
    {
        Trace.traceEnter("DC289M", "CU485", appMan);

        // Connections are closed before the table is cleared, and the reaper thread keeps running
        // afterwards.
        release();
        pools.clear();

        Trace.traceExit("DC289M", "CU485", appMan);
    }


    /** *************************************************************************************
     *
     *	Method to release resoucrces from all pools
     *invoked by cleanup

     ****************************************************************************************/
    private void release()
    {
        Trace.traceEnter("DC289M", "R67", appMan);
        DBConnectionPool pool;
        Enumeration allPools = pools.elements();
        while (allPools.hasMoreElements())
        {
            pool = (DBConnectionPool) allPools.nextElement();
            pool.removeAllConnections();
        }

        Trace.traceExit("DC289M", "R67", appMan);
    }

    /** *************************************************************************************
     *
     *	Method to remove a pool and all its connections
     *@params: poolID, int, to identify the pool
     *@return true iff the pool is found and all the connections removed
     *
     ****************************************************************************************/

    public synchronized boolean removePool(int poolID)
    {
        Trace.traceEnter("DC289M", "RP954", appMan);

        boolean closedConnections = false;

        // Connections are closed only if no other ID still maps to the same pool object, and true
        // means they were closed. An unknown ID returns false.
        Object removedPool = pools.remove(new Integer(poolID));

        // Check If pool not in the hashtable anymore
        if (removedPool != null && !pools.containsValue(removedPool))
        {
            ((DBConnectionPool) removedPool).removeAllConnections();
            closedConnections = true;
        }

        Trace.traceExit("DC289M", "RP954", appMan);
        return closedConnections;
    }

    /** *************************************************************************************
     *
     *	Running method of a thread, reaps the un-used and broken connections in all pools
     *Connection keep on checking this hashtable of DBConnectionPools repetetively and
     *perform different tasks like removing broken and long unused connections

     ****************************************************************************************/

    public void run()
    {

        Trace.traceEnter("DC289M", "RN257", appMan);

        DBConnectionPool pool = null;
        Enumeration allPools = null;


        // stopReaper is checked only here. The interrupt from stopReaper() cuts a sleep or wait
        // short so this check is reached promptly.
        while (!stopReaper)
        {
            // Check for stopping the reaping session
            if (freezeReaper)
            {
                // freezeReaper() interrupts the sleep, so the loop reaches this wait without
                // reaping first.
                synchronized (freezeLock)
                {
                    try
                    {
                        // Will be notified to return back when freeze is over. The flag is
                        // checked again under the lock, so a defreeze that came before this wait
                        // is not missed, and a spurious wakeup waits again.
                        while (freezeReaper)
                        {
                            freezeLock.wait();
                        }

                    }
                    catch (InterruptedException e)
                    {
                        Trace.traceMessage("DC289M", "RN257", "InterruptedException thrown by freezeLock.wait()", appMan);
                        // After an interrupt, the flags are checked again from the top.
                        continue;
                    }
                }
            }

            // go on with reaping

            try
            {
                // Each cycle sleeps the full interval first, so reaping happens only after
                // conMonInterval has passed, including right after a freeze ends.
                Thread.sleep(conMonInterval);
            }
            catch (InterruptedException e)
            {
                Trace.traceMessage("DC289M", "RN257", "Reaper has been interrupted.", appMan);
                // An interrupt here comes from a stop or freeze request, so reaping is skipped and
                // the flags are checked again.
                continue;
            }

            // Now collecting, cleaning all idle connections of individual pools

            allPools = pools.elements();

            while (allPools.hasMoreElements())
            {
                // Each pool decides which of its own connections are idle.
                pool = (DBConnectionPool) allPools.nextElement();
                pool.reapIdleConnections();
            }

        }

        Trace.traceExit("DC289M", "RN257", appMan);

    }

    /** *************************************************************************************
     *
     *	Causes connection reaping to stop.
     *You cannot restart the reaping once you stop it.
     *Clients should call this when the DBConnectionManager will no longer be needed.

     ****************************************************************************************/
    public void stopReaper()
    {
        Trace.traceEnter("DC289M", "SR453", appMan);

        stopReaper = true;
        // The interrupt ends a pending sleep or wait so the loop exits without waiting out the
        // interval.
        reaper.interrupt();

        Trace.traceExit("DC289M", "SR453", appMan);
    }

    /** *************************************************************************************
     *
     *	Causes connection reaping to stay sleeping until defreeze Reaper is called.
     *This guarantees that no reaping occurs during this period of time.

     ****************************************************************************************/
    public void freezeReaper()
    {
        Trace.traceEnter("DC289M", "FR46", appMan);
        freezeReaper = true;
        // The interrupt ends a pending sleep, so the reaper goes to the wait instead of reaping
        // when the sleep ends.
        reaper.interrupt();

        Trace.traceExit("DC289M", "FR46", appMan);
    }

    /** *************************************************************************************
     *
     *	Wakes up reaper after it is freezed

     ****************************************************************************************/
    public void defreezeReaper()
    {
        Trace.traceEnter("DC289M", "DFR64", appMan);

        // The flag is cleared before notify so the reaper does not freeze again at the next loop
        // top.
        freezeReaper = false;
        synchronized (freezeLock)
        {
            freezeLock.notify();
        }
        Trace.traceExit("DC289M", "DFR64", appMan);
    }

    private int inUseConnections(int poolID)
    {
        DBConnectionPool pool = (DBConnectionPool) pools.get(new Integer(poolID));
        if (pool != null)
        {
            return pool.inUseConnections();
        }
        return -1;
    }

    private int totalConnectionsInPool(int poolID)
    {
        DBConnectionPool pool = (DBConnectionPool) pools.get(new Integer(poolID));
        if (pool != null)
        {
            return pool.totalConnectionsInPool();
        }
        return -1;
    }

}
