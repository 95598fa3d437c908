/*
 * Builds a JDBC connection URL from either an ODBC data source name or a database type, host, port
 * and identifier. The constructor chosen sets the odbc flag, and toString reads it to pick a URL
 * format. In host mode, "Oracle" in any case gives the thin-driver format and any other database
 * type gives a SQL Server format.
 */
package uk.co.talsatra.util;

/**
 * DBURL class creates a simple string the allows a connection to be made to the database.
 *
 */
public class DBURL {
	
	private String dbms;
	private String host;
	private String port;
	private String dbIdentifier;
	private String dsn;
	private String user;
	/**
	 * A null password passed to either constructor is stored as an empty string, so the URL ends
	 * with "password=" or "pwd=" rather than "null".
	 */
	private String password=null;
	private boolean odbc=false;
	
	//-------------
	private static final int MS_SQL_SERVER_DRIVER = 0;
	private static final int JTDS_SQL_SERVER_DRIVER = 1;
	/**
	 * Chooses between the two SQL Server URL formats and starts as jTDS.
	 */
	private int sqlServerDriver = JTDS_SQL_SERVER_DRIVER;
	//-------------
	
	public DBURL(String dsn,String user, String password) {
		odbc=true;
		this.dsn=dsn;
		this.user=user;
		if (password==null) this.password="";
		else this.password=password;
	}
	
	/**
	 * Host mode needs a non-null dbms, because toString calls equalsIgnoreCase on it.
	 */
	public DBURL(String dbms,String host, String port, String dbIdentifier, String user, String password) {
		odbc=false;
		this.dbms=dbms;
		this.host=host;
		this.port=port;
		this.dbIdentifier=dbIdentifier;
		this.user=user;
		if (password==null) this.password="";
		else this.password=password;
	}
	
	/**
	 * The toString method returns the connection string that identifies the database
	 * @param none
	 * @return String
	 */
	public String toString() {
		String url = null;
		if (odbc==false) {
			// For example, ("oracle","db1","1521","ORCL","app","pw") gives
			// "jdbc:oracle:thin:app/pw@db1:1521:ORCL".
			if(this.dbms.equalsIgnoreCase("Oracle"))
				url="jdbc:oracle:thin:"+user+"/"+password+"@"+host+":"+port+":"+dbIdentifier;
			else
			  if (sqlServerDriver == JTDS_SQL_SERVER_DRIVER) {
			    url = getJTDSSqlServerDriverUrl();
			  } else {
			    url = getMSSqlServerDriverUrl();
			  }
		}
		else
			url="jdbc:odbc:"+dsn+";uid="+user+";pwd="+password;
		return url;
	}
	
	/**
	 * The toLowerCaseString method returns the connection string identifying the database 
	 * all in lower case.
	 * @param none
	 * @return String
	 */
	public String toLowerCaseString() {
		// Lowercases the whole URL, including the user, password and database identifier.
		return toString().toLowerCase();
	}
	
 private String getMSSqlServerDriverUrl() {
    String url = null;
	  if (this.dbIdentifier != null && !this.dbIdentifier.equals("")) {
     url = "jdbc:microsoft:sqlserver://" + this.host + ":" + this.port + ";DatabaseName=" + this.dbIdentifier + ";user=" + this.user +
           ";password=" + this.password;
	  } else {
    url = "jdbc:microsoft:sqlserver://" + this.host + ":" + this.port + ";user=" + this.user +
          ";password=" + this.password;
	  }
	  return url;
 }
 private String getJTDSSqlServerDriverUrl() {
	 String url = null;
	  if (this.dbIdentifier != null && !this.dbIdentifier.equals("")) {
     url = "jdbc:jtds:sqlserver://" + this.host + ":" + this.port + 
           "/" + this.dbIdentifier + ";user=" + this.user + ";password=" + this.password;
	  } else {
    url = "jdbc:jtds:sqlserver://" + host + ":" + port + ";user=" + this.user +
          ";password=" + this.password;
	  }
	  return url;
 }
}
