package uk.co.talsatra.util.conpool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

import uk.co.talsatra.util.Trace;

/**
 * <br><b><u>Description</u></b><br>
 * Connection pool manager.
 * <p>
 */
public class DBConnectionPool
{
    /** Logger for this class. */
    private static final Logger logger = Logger.getLogger(DBConnectionPool.class);
    
    /** pool ID. */
    private int poolID;
    /**
     * The number of used (checked out) connections in this pool,
     * for information purposes only.
     */
    private int checkedOut = 0;

    /**
     * A holding area for all connections contained in the pool <br>
     * (used for both used and unused connections).
     */
    private Vector connections = new Vector();

    /** Maximum number of connections allowed in the pool. */
    private int maxConn;
    
    /** Number of connections created at startup and kept in the pool (half of maxConn). */
    private int minConn;

    /** Url of the datasource. */
    private String url;
    
    /** The maximum time in secs a connection can be checked out of a pool without checking it back in. */
    private int checkoutTimeout;
    
    /** The maximum time in secs a connection can sit idle in the pool. */
    private int idleTimeout;

    /** the application ID used in trace statements. */
    private static final String appMan = "appMan";

    /**
     * This creates a connection pool for SQL connections. It will throw
     * an SQLException and fail if it is unable to find the requested
     * driver or establish the connection.
     *
     * @param poolid        pool ID
     * @param url           url of datasource
     * @param maxConn       max no. of connections allowed in pool
     * @param checkoutTimeout The maximum time in secs a connection can be checked out of a pool without checking it back in.
     * @param idleTimeout The maximum time in secs a connection can sit idle in the pool.
     * @exception           SQLException - if no driver found or database
     */
    public DBConnectionPool( int poolid, String url, int maxConn, 
                             int checkoutTimeout, int idleTimeout) throws SQLException
    {
        Trace.traceEnter( "D37CP", "D37CP", appMan );
        // Save database connection details
        this.poolID = poolid;
        this.url = url;
        this.maxConn = maxConn;
        // Integer division: maxConn 5 gives minConn 2, and maxConn 1 gives 0, in which case no
        // connection is opened at startup.
        this.minConn = maxConn/2; 
        this.checkoutTimeout = checkoutTimeout;
        this.idleTimeout = idleTimeout;
        // Create the initial connections
        createInitialConnections();
        Trace.traceExit( "D37CP", "D37CP", appMan );
    }
    
    /** Returns the url of the datasource.
     * @return The database connection url.
     */
    public String getURL(){
        return url;
    }
    
    /**
     * This is the internal method called to create the initial connections and
     * load them into a holding area called connections (a vector). It creates
     * 'minConn' connections.
     * @throws SQLException - if unable to obtain a connection
     */
    private void createInitialConnections() throws SQLException
    {
        Trace.traceEnter( "D37CP", "CICs73", appMan );
        Connection con = null;
        PooledConnection pooledCon = null;
        // Create 'minConn' number of connections
        // for the pool when initialising
        for ( int i = 1; i <= minConn; i++ )
        {
                // Unlike newConnection(), the first connection that cannot be opened aborts
                // construction, once the connections opened before it are closed.
                try {
                    con = DriverManager.getConnection(url);
                } catch (SQLException sqle) {
                    removeAllConnections();
                    throw sqle;
                }
                pooledCon = new PooledConnection(con);
                connections.add(pooledCon);
        }
        Trace.traceExit( "D37CP", "CICs73", appMan );
    } 

    /**
     * This is an API method for the connection manager. It is called when a
     * connection is returned to the pool. It expires the lease of the
     * connection and, if it was leased, notifies waiting callers.
     * @param pooledCon - the connection wrapped up
     */
    public synchronized void freeConnection( PooledConnection pooledCon )
    {
        Trace.traceEnter( "D37CP", "FC36", appMan );

        // checkedOut is decremented and waiters are woken only when expireLease() returns true.
        if(pooledCon.expireLease()){
            checkedOut--;
            notifyAll();
        }
        Trace.traceExit( "D37CP", "FC36", appMan );
    }

    /**
     * This method will retrieve a connection that is available (not in use
     * at that moment). It will create as many connection as the max number 
     * will allow. If none is available, null will be returned.
     * @return java.sql.Connection
     */
    public synchronized Connection getConnection()
    {
        Trace.traceEnter( "D37CP", "GC29", appMan );
        PooledConnection con = null;
        boolean usable = true;
        boolean increment = true;

        // Look for an available connection, if closed discard it
        int i = 0;
        // The index advances only when nothing was removed at i, because removal shifts later
        // elements down one place.
        while (i < connections.size()) {
            increment = true;
            con = (PooledConnection) connections.elementAt(i);
            // Only entries whose lease() returns true are checked and handed out; the rest are
            // passed over.
            if (con.lease()) {
                //determine if connection is usable using a flag
                usable = true;
                try{
                    if (con.isClosed()) {
                        Trace.traceMessage( "D37CP", "GC29", "Found closed connection at index "+ i, appMan );
                        connections.removeElementAt(i);
                        usable = false;
                        increment = false;
                        // The refill is appended at the end, so this same scan can still reach and
                        // lease it.
                        if(connections.size() < minConn){
                            addConnection();
                        }
                    }
                }
                catch (SQLException sqle) {
                    removeConnectionAt(i);
                    usable = false;
                    increment = false;
                    if(connections.size() < minConn){
                        addConnection();
                    }
                }
                if(usable){
                    checkedOut++;
                    // move the leased connection to the end of the pool
                    connections.removeElementAt(i);
                    connections.add(con);
                    Trace.traceExit( "D37CP", "GC29", appMan );
                    return con; 
                }
            }
            if(increment){
                i++;
            }
        }
        // no free connection found
        con = null;
        // get a new connection for pool
        if(connections.size() < maxConn){
            con = newConnection();
            if(con != null){
                // Leased and counted before being added, so it never sits in the vector looking
                // free.
                con.lease();
                checkedOut++;
                connections.add(con);
            }
        }
        Trace.traceExit( "D37CP", "GC29", appMan );
        return con;
    }

    /**
     * This method will attempt to obtain a free connection, but will
     * wait for 'timeout' time (in milliseconds) if there are no
     * connections available.
     * @param timeout - timeout time (in milliseconds) to wait for a
     *                  connection to become available
     * @return        - the connection found or null 
     */
    public synchronized Connection getConnection( long timeout )
    {
        Trace.traceEnter( "D37CP", "GC29--L--", appMan );
        long startTime = System.currentTimeMillis( );
        Connection con;
        // Loop around trying an allocation
        while ( ( con = getConnection() ) == null )
        {
            // We failed to allocate, so wait for the connections to be
            // freed up
            if ( ( System.currentTimeMillis( ) - startTime ) >= timeout )
            {
                Trace.traceExit( "D37CP", "GC29--L--", appMan );
                // Reached straight after one failed attempt when timeout is zero or negative.
                return null;
            }
            try
            {
                // Each wait uses the full timeout, not the time left, and ends early on notifyAll
                // from freeConnection() or reapIdleConnections(). With timeout 500, a wake at 400
                // ms with nothing free can wait until about 900 ms. An interrupt ends the whole
                // wait with null, and the caller's thread keeps its interrupt status.
                wait( timeout );
            }
            catch ( InterruptedException e )
            {
                Thread.currentThread().interrupt();
                break;
            }
        }

        // Logs when the whole wait, including retries, took more than one second.
        if ( ( ( System.currentTimeMillis( ) - startTime ) > 1000) && ( con != null ) ) {
            logger.warn("WARNING: Got connection from pool but it took more than 1 sec to give connection. Pool ID: "+poolID);
        }
        
        Trace.traceExit( "D37CP", "GC29--L--", appMan );
        return con;
    }
    
    /**
     * This private method will create a new pooled connection to the
     * datasource. It does not add it to the pool.
     * @return  - the new connection, or null if it could not be created.
     */
    private PooledConnection newConnection()
    {
        Trace.traceEnter( "D37CP", "NC39", appMan );
        Connection con = null;
        PooledConnection conn = null;
        try{
            // Failures return null rather than throwing, so callers treat a failed open like a
            // full pool.
            con = DriverManager.getConnection(url);
            conn = new PooledConnection(con);
        }
        catch(SQLException sqle){
            // Failed to create a new connection
            return null;    
        }       
        Trace.traceExit( "D37CP", "NC39", appMan );
        return conn;
    }

    /**
     * This private method will add a new connection to the connection pool
     * if the pool has not reached its maximum size. Typically this will be called
     * when connections have been removed from the pool.
     * @return  - will return if a new connection was added.
     */
    private boolean addConnection()
    {
        PooledConnection con = null;
        boolean conAdded = false;
        // Bypass if the pool is not eligible for expansion
        if ( connections.size() < maxConn )
        {
            // Will return null if not successful
            con = newConnection();
            if ( con != null )
            {   
                // Success, so add it, once it has been created
                connections.add( con );
                // Added unleased, so it is available to the next getConnection() scan.
                conAdded = true;
            }
        }
        return conAdded;
    }

    
    /**
     * This call will remove all connections from the pool, primarily
     * used when a shutdown is called, to ensure all threads that are
     * hanging (and do not know that we are shutting down and
     * therefore will not pass in a notification) are eliminated - this
     * usually only applies to a forced shutdown.
     */
    public synchronized void removeAllConnections()
    {
        Trace.traceEnter( "D37CP", "RACs259", appMan );
        // Closes checked-out connections as well as free ones, and resets checkedOut to 0
        // regardless.
        Enumeration allConnections = connections.elements();
        while ( allConnections.hasMoreElements() )
        {
            PooledConnection con = (PooledConnection) allConnections.nextElement();
            try
            {
                con.close();
            }
            catch ( SQLException e )
            {
                // A failed close is only traced; the remaining connections are still closed and
                // the vector is still cleared.
                Trace.traceMessage( "D37CP", "RACs259", "Can't close connection for pool "+poolID , appMan );
            }
        }
        connections.clear();
        checkedOut = 0;
        Trace.traceExit( "D37CP", "RACs259", appMan );
        Trace.traceMessage( "D37CP", "RACs259", "Removed all connections from pool "+poolID , appMan );      
    }
    
    /**  
     * Method to check for timed out connections and remove them from the pool.
     */
    public synchronized void reapIdleConnections(){
        Trace.traceEnter( "D37CP", "RICs456", appMan );
        PooledConnection con = null;  
        long time = System.currentTimeMillis();
        // Cutoffs are absolute times: with idleTimeout 300 at time T, a connection last used
        // before T minus 300000 ms counts as idle. The seconds-to-ms product is int arithmetic, so
        // timeouts above 2147483 seconds overflow.
        long idleCutoff = time - (idleTimeout * 1000);
        long checkoutCutoff = time - (checkoutTimeout * 1000);
        
         // Look for a connection that is idle on each iteration
        int i = 0;
        // Each removing branch leaves i unchanged, because the next element shifts into slot i. In
        // the idle test lease() is evaluated last, so it is only called on connections already
        // past the cutoff, and one it cannot lease is left in place. A last use of 0 is measured
        // from creation time instead.
        while (i < connections.size()) {
            // Grab the connection as the current iteration
            con = (PooledConnection) connections.elementAt(i);
            // A connection has timed out (still leased and passed checkoutTimeout).
            if((con.inUse())  &&
            (con.getLastUse() < checkoutCutoff)){
                // A connection leased past checkoutTimeout is closed and dropped even though a
                // caller still holds it; checkedOut drops and waiters are woken because a slot is
                // free again.
                Trace.traceMessage( "D37CP", "RICs456", "DBConnectionPool: Warning: found timed-out connection." , appMan );
                removeConnectionAt( i );
                checkedOut--;
                if( connections.size() < minConn){
                    addConnection();
                }
                notifyAll();
            }
            // Remove the connection if it has been idle past the idle timeout
            else if ( ( ( con.getLastUse() > 0) && //used before and now idle
                        ( con.getLastUse() < idleCutoff ) &&
                        ( con.lease() ) ) ||
                        ( ( con.getLastUse() == 0) && //never used before but idle
                          ( time > con.getCreationTime() + ( idleTimeout*1000) ) &&
                          ( con.lease() ) ) ) {
                Trace.traceMessage( "D37CP", "RICs456", "Removing idle connection in pool "+url, appMan );
                removeConnectionAt( i );
                // The refill goes to the end of the vector and is visited later in this same loop.
                if( connections.size() < minConn){
                    addConnection();
                }
                notifyAll(); //in case a caller is waiting        
            }
            else {
                // only advance when nothing was removed at this index
                i++;
            }
        }
        Trace.traceExit( "D37CP", "RICs456", appMan );        
    }
    
    /** Returns the number of connections that are in use. */
    public int inUseConnections(){
        return checkedOut;
    }
    
    /** Returns the total number of connections in the pool. */
    public int totalConnectionsInPool(){
        return connections.size();
    }
    
    /**
     * This is a private method to remove a connection from the pool given
     * its position on the pool.
     * @param i - the index position of the vector element, representing
     *        the connection to remove
     */
    private void removeConnectionAt( int i )
    {
        // Removed from the vector before closing, so a failed close still takes it out of the
        // pool; callers adjust checkedOut themselves.
        PooledConnection con = (PooledConnection)connections.elementAt(i);
        connections.removeElementAt(i);
        try {
            con.close();
        } catch(SQLException sqle) {
            Trace.traceMessage( "D37CP", "RCA", "SQLException. Unable to close the connection." , appMan );
        }
    }
    
}
