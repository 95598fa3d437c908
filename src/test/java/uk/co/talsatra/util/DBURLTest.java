/*
 * Checks the URL strings DBURL builds: thin Oracle and jTDS SQL Server URLs from six arguments,
 * and ODBC URLs from three.
 */
package uk.co.talsatra.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DBURLTest {

    @Test
    public void buildsOracleSqlServerAndOdbcUrls() {
        // The type "oracle" is given in lower case, so the type is matched ignoring case.
        assertEquals("jdbc:oracle:thin:u/p@h:1521:SID",
                new DBURL("oracle", "h", "1521", "SID", "u", "p").toString());
        assertEquals("jdbc:jtds:sqlserver://h:1433/sales;user=u;password=p",
                new DBURL("MSSQL", "h", "1433", "sales", "u", "p").toString());
        // An empty database name drops the "/name" part.
        assertEquals("jdbc:jtds:sqlserver://h:1433;user=u;password=p",
                new DBURL("MSSQL", "h", "1433", "", "u", "p").toString());
        assertEquals("jdbc:odbc:Sales;uid=u;pwd=p", new DBURL("Sales", "u", "p").toString());
    }

    @Test
    public void nullPasswordIsEmptyAndLowerCaseCoversAll() {
        // A null password becomes an empty pwd= value.
        assertEquals("jdbc:odbc:Sales;uid=u;pwd=", new DBURL("Sales", "u", null).toString());
        assertEquals("jdbc:oracle:thin:scott/tiger@host:1521:orcl",
                new DBURL("Oracle", "HOST", "1521", "ORCL", "Scott", "Tiger").toLowerCaseString());
    }
}
