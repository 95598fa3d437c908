/*
 * Drives DBConnectionManager over H2 in-memory databases, each test using its own database name.
 * It covers driver registration, checkout and return, waiting with a timeout, the reaper closing
 * connections, and one pool registered under two ids. Each test assigns the manager field, and the
 * @After method stops its reaper and closes its pools. sessions counts the open sessions of a
 * database, which shows how many connections the pool opened. h2Drivers counts the registered H2
 * drivers.
 */
package uk.co.talsatra.util.conpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class DBConnectionManagerTest {
    private static final String[] DRIVERS = {"org.h2.Driver"};
    private DBConnectionManager manager;

    @After
    public void stop() {
        manager.stopReaper();
        manager.cleanup();
    }

    private static String url(String name) {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open.
        return "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
    }

    private static int sessions(Connection con) throws Exception {
        ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
        rs.next();
        return rs.getInt(1);
    }

    private static int h2Drivers() {
        int n = 0;
        for (Object d : Collections.list(DriverManager.getDrivers()))
            if (d instanceof org.h2.Driver)
                n++;
        return n;
    }

    @Test
    public void registersDriversAndChecksConnectionsOutAndIn() throws Exception {
        int before = h2Drivers();
        manager = new DBConnectionManager(60000, new String[] {"org.h2.Driver", "no.such.Driver"});
        // The unknown class name does not stop the constructor, and exactly one more H2 driver is
        // registered.
        assertEquals(before + 1, h2Drivers());
        manager.addPool(1, url("checkout"), 4, 60, 60);

        Connection c1 = manager.getConnection(1);
        // The pool opened max/2 connections at once, and the query runs on one of them.
        assertEquals(2, sessions(c1));
        Connection c2 = manager.getConnection(1);
        Connection c3 = manager.getConnection(1);
        // With a maximum of 4, the fourth checkout still succeeds; the fifth returns null at once
        // rather than waiting.
        assertNotNull(manager.getConnection(1));
        assertNull(manager.getConnection(1));
        manager.freeConnection(1, c2);
        // The freed connection is the very object handed out next.
        assertSame(c2, manager.getConnection(1));

        // A connection closed by its holder is dropped, and a new one takes its place.
        c3.close();
        manager.freeConnection(1, c3);
        Connection c5 = manager.getConnection(1);
        // The closed connection is not handed out again; a fresh, open one is.
        assertNotSame(c3, c5);
        assertFalse(c5.isClosed());

        assertNull(manager.getConnection(99));
        // An unknown id gives null, with or without a timeout.
        assertNull(manager.getConnection(99, 100));
        assertNotNull(c1);
    }

    @Test(timeout = 10000)
    public void getConnectionWaitsForAFreedOneUntilTheTimeout() throws Exception {
        manager = new DBConnectionManager(60000, DRIVERS);
        manager.addPool(1, url("wait"), 2, 60, 60);
        final Connection a = manager.getConnection(1);
        assertNotNull(manager.getConnection(1));

        long start = System.currentTimeMillis();
        // Both connections are out, so the call waits at least 300 ms and then gives null.
        assertNull(manager.getConnection(1, 300));
        assertTrue(System.currentTimeMillis() - start >= 300);

        new Thread() {
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                manager.freeConnection(1, a);
            }
        }.start();
        // The free from the other thread, about 200 ms in, wakes this waiting call well before
        // 5000 ms.
        assertSame(a, manager.getConnection(1, 5000));
    }

    @Test(timeout = 20000)
    public void reaperClosesIdleAndOverdueConnectionsUnlessFrozen() throws Exception {
        manager = new DBConnectionManager(100, DRIVERS);
        manager.addPool(1, url("reap"), 4, 1, 1);
        Connection held = manager.getConnection(1);
        Connection idle = manager.getConnection(1);
        manager.freeConnection(1, idle);

        // While frozen, the 1.5 s sleep passes the pool's time limits, yet neither connection is
        // closed.
        manager.freezeReaper();
        Thread.sleep(1500);
        assertFalse(held.isClosed() || idle.isClosed());

        manager.defreezeReaper();
        // After defreezing, both the held and the freed connection are closed by the reaper.
        while (!(held.isClosed() && idle.isClosed()))
            Thread.sleep(50);
        // The pool is refilled to max/2.
        Connection con = manager.getConnection(1);
        assertEquals(2, sessions(con));
        manager.freeConnection(1, con);

        Field reaper = DBConnectionManager.class.getDeclaredField("reaper");
        reaper.setAccessible(true);
        // The private reaper thread is read by reflection so its state can be watched.
        Thread thread = (Thread) reaper.get(manager);
        // A defreeze that comes after the reaper saw the flag, but before it waits, still lets it
        // reap: holding freezeLock keeps the reaper short of its wait.
        Field freezeLock = DBConnectionManager.class.getDeclaredField("freezeLock");
        freezeLock.setAccessible(true);
        synchronized (freezeLock.get(manager)) {
            manager.freezeReaper();
            // BLOCKED means the reaper is waiting to enter freezeLock, which the test holds.
            while (thread.getState() != Thread.State.BLOCKED)
                Thread.sleep(10);
            manager.defreezeReaper();
        }
        // The reaper goes on to close con, so the defreeze made while it was blocked was not lost.
        while (!con.isClosed())
            Thread.sleep(50);

        manager.stopReaper();
        thread.join(5000);
        // stopReaper must end the thread within the 5 s join.
        assertFalse(thread.isAlive());
    }

    @Test
    public void removePoolClosesOnlyWhenNoOtherIdMapsToItAndCleanupClosesAll() throws Exception {
        manager = new DBConnectionManager(60000, DRIVERS);
        DBConnectionPool shared = new DBConnectionPool(2, url("shared"), 2, 60, 60);
        manager.addPool(2, shared);
        manager.addPool(3, shared);
        Connection c = manager.getConnection(2);
        // Id 3 still maps to the pool, so removal returns false and the connection stays open.
        assertFalse(manager.removePool(2));
        assertFalse(c.isClosed());
        // The last id is removed, so the pool is closed along with its connection.
        assertTrue(manager.removePool(3));
        assertTrue(c.isClosed());
        assertFalse(manager.removePool(3));

        manager.addPool(1, url("cleanup"), 2, 60, 60);
        Connection d = manager.getConnection(1);
        // cleanup closes open connections and drops every pool id.
        manager.cleanup();
        assertTrue(d.isClosed());
        assertFalse(manager.hasPool(1));
        assertTrue(manager.getPoolsIDs().isEmpty());
    }
}
