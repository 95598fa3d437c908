/*
 * Wraps a JDBC Connection so a pool can hand it to one caller at a time. lease and expireLease
 * test and flip an in-use flag under the object's lock and stamp the time. The pool can read that
 * flag, the last-use time and the creation time to choose what to hand out or close. Every
 * Connection method, close included, is forwarded to the wrapped connection. So close ends the
 * real connection rather than returning it, and the lease flag is left as it was.
 */
package uk.co.talsatra.util.conpool;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * <br><b><u>Description</u></b><br>
 * A connection held by a DBConnectionPool. It is leased to one caller at a time and records
 * when it was created and last used; every Connection method goes to the wrapped connection.
 * <p>
 */
public class PooledConnection implements Connection
{
    /** The wrapped connection. */
    private Connection con;

    /** True while the connection is leased to a caller. */
    private boolean inUse = false;

    /** Time in ms of the last lease or return, 0 until first leased. */
    private long lastUse = 0;

    /** Time in ms the connection was created. */
    private long creationTime;

    /**
     * Wraps a newly opened connection; it starts free.
     * @param con the connection to wrap
     */
    public PooledConnection(Connection con)
    {
        this.con = con;
        // Set once here and never changed afterwards.
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * Leases the connection if it is free, stamping the last use.
     * @return true if the connection was free and is now leased
     */
    public synchronized boolean lease()
    {
        // The check and the set run under one lock, so of two threads leasing at once only one
        // gets true.
        if (inUse)
        {
            return false;
        }
        inUse = true;
        // Stamped at hand-out, so idle time is measured from the latest lease or return.
        lastUse = System.currentTimeMillis();
        return true;
    }

    /**
     * Ends the lease if there is one, stamping the last use.
     * @return true if the connection was leased and is now free
     */
    public synchronized boolean expireLease()
    {
        // Returning a connection that is not leased changes nothing, including lastUse, and
        // returns false.
        if (!inUse)
        {
            return false;
        }
        inUse = false;
        // Stamped again on return, so a connection freed at time t has been idle for now minus t.
        lastUse = System.currentTimeMillis();
        return true;
    }

    /** Returns true while the connection is leased. */
    public synchronized boolean inUse()
    {
        return inUse;
    }

    /** Returns the time in ms of the last lease or return, 0 if never leased. */
    public synchronized long getLastUse()
    {
        // While the connection has never been leased this is 0, so now minus it is the whole time
        // since the epoch.
        return lastUse;
    }

    /** Returns the time in ms the connection was created. */
    public long getCreationTime()
    {
        // Not synchronized; the value is only written in the constructor.
        return creationTime;
    }

    /** Closes the wrapped connection. */
    public void close() throws SQLException
    {
        // Ends the real connection without ending the lease, so inUse() can still be true
        // afterwards.
        con.close();
    }

    public Statement createStatement() throws SQLException
    {
        // The statement belongs to the wrapped connection, so by JDBC rules its getConnection
        // returns the driver's connection, not this wrapper.
        return con.createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        return con.prepareStatement(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException
    {
        return con.prepareCall(sql);
    }

    public String nativeSQL(String sql) throws SQLException
    {
        return con.nativeSQL(sql);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        // Nothing in lease or expireLease resets this or other settings, so they carry over to the
        // next caller.
        con.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException
    {
        return con.getAutoCommit();
    }

    public void commit() throws SQLException
    {
        con.commit();
    }

    public void rollback() throws SQLException
    {
        con.rollback();
    }

    public boolean isClosed() throws SQLException
    {
        // Asks the wrapped connection, so it turns true after close() while the lease flag is
        // unchanged.
        return con.isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        return con.getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        con.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException
    {
        return con.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException
    {
        con.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException
    {
        return con.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        con.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException
    {
        return con.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        return con.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        con.clearWarnings();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return con.createStatement(resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return con.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return con.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        return con.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        con.setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException
    {
        con.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException
    {
        return con.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException
    {
        return con.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException
    {
        return con.setSavepoint(name);
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        con.rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        con.releaseSavepoint(savepoint);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        return con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        return con.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        return con.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        return con.prepareStatement(sql, autoGeneratedKeys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        return con.prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        return con.prepareStatement(sql, columnNames);
    }

    public Clob createClob() throws SQLException
    {
        return con.createClob();
    }

    public Blob createBlob() throws SQLException
    {
        return con.createBlob();
    }

    public NClob createNClob() throws SQLException
    {
        return con.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException
    {
        return con.createSQLXML();
    }

    public boolean isValid(int timeout) throws SQLException
    {
        // The JDBC timeout here is in seconds; the lease state is not consulted.
        return con.isValid(timeout);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        con.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        con.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException
    {
        return con.getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException
    {
        return con.getClientInfo();
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        return con.createArrayOf(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] elements) throws SQLException
    {
        return con.createStruct(typeName, elements);
    }

    public void setSchema(String schema) throws SQLException
    {
        con.setSchema(schema);
    }

    public String getSchema() throws SQLException
    {
        return con.getSchema();
    }

    public void abort(Executor executor) throws SQLException
    {
        // Like close(), this ends the wrapped connection and leaves the lease fields as they were.
        con.abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
    {
        con.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException
    {
        return con.getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Only the wrapped connection is asked, so a request for PooledConnection itself is
        // answered by the driver alone.
        return con.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Answered by the driver's connection alone; this wrapper's own type is never matched
        // here.
        return con.isWrapperFor(iface);
    }
}
