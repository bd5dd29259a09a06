/*
 * Caches database connections in this list and opens each one on first request. The settings for
 * each connection come from the connection table in the metadata database. Both getConnection
 * overloads scan the list first and return a cached connection when one matches. On a miss they
 * read the driver class, connection string and credentials, pass them to LoadAndConnect, and
 * append a new element whether or not the connect worked. Connections opened here stay open in the
 * list for later calls, so every caller sharing one ConnectionList shares the same connections.
 */
package dalbeDex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Each element pairs an id and a name with a connection. Lookups scan the elements in insertion
 * order, so the first element matching an id or a name wins.
 */
public class ConnectionList extends LinkedList<ConnectionElement>
{
  private static final long serialVersionUID = 1L;
  /**
   * Source of the connection settings; its connection table is queried on every cache miss.
   */
  private Connection metadataConnection;
  /**
   * Receives the failure messages from this class, except statement close failures, which print a
   * stack trace instead.
   */
  private LogFile logFile;
  /**
   * Starts with an empty cache; nothing is read or connected until the first getConnection call.
   */
  public ConnectionList( Connection metadataConnection, LogFile logFile )
  {
    this.metadataConnection = metadataConnection;
    this.logFile = logFile;
  }
  /**
   * Loads the driver class so it registers with DriverManager, then connects. Each failure is
   * logged rather than thrown. A failed driver load still goes on to the connect attempt, and a
   * failed connect returns null. A null driver class, left when no connection row was read, also
   * returns null.
   */
  private Connection LoadAndConnect( String driverClass, int connectionId,
      String connectionName, String connectionString, String userName,
      String password )
  {
    Connection connection = null;
    if ( driverClass == null )
    {
      return connection;
    }
    try
    {
      // Class.forName runs the driver's static initializer, which is how JDBC drivers register
      // themselves with DriverManager.
      Class.forName( driverClass );
    }
    catch ( ClassNotFoundException cnfe )
    {
      logFile.logMessage( "Failed to load driver for " 
                         + connectionId + ", " + connectionName + ".  "
                         + cnfe.toString() );
    }
    try
    {
      // DriverManager tries its registered drivers and uses the first one that accepts
      // connectionString.
      connection = 
        DriverManager.getConnection( connectionString, userName, password );
    }
    catch ( SQLException sqle )
    {
      logFile.logMessage( "Failed to connect to " 
                         + connectionId + ", " + connectionName + ", "
                         + connectionString + ".  "
                         + sqle.toString() );        
    }
    return connection;
  }
  /**
   * Returns the cached connection for this id. Otherwise it reads the settings, connects and
   * caches the result. The element is added even when the connection is null, so later calls with
   * this id return that null from the cache. Only a failure to make a statement on the metadata
   * connection returns null without caching.
   */
  public Connection getConnection( int connectionId )
  {
    Connection connection = null;
    Statement statement = null;
    ResultSet resultSet = null;
    String connectionName = null;
    String driverClass = null;
    String connectionString = null;
    String userName = null;
    String password = null;
    // Reuse a connection already in the list
    ListIterator<ConnectionElement> connectionIterator = this.listIterator();
    // The id match is exact; the name stored in the element plays no part here.
    while ( connectionIterator.hasNext() )
    {
      ConnectionElement connectionElement = connectionIterator.next();
      if ( connectionElement.getConnectionID() == connectionId )
      {
        connection = connectionElement.getConnection();
        return connection;
      }
    }
    try
    {
      // A plain Statement is enough here because the only value put into the SQL is an int.
      statement = metadataConnection.createStatement();
    }
    catch ( SQLException sqle )
    {
      logFile.logMessage( "Failed to create statement on "
                         + "metadata connection" );
      return connection;
    }
    try
    {
      // connectionId is an int, so concatenation yields only digits; for example, id 3 gives
      // "where id = 3".
      resultSet = statement
          .executeQuery( "select connection_name, driver_class, "
                       + "connection_string, user_name, password "
                       + "from connection where id = " + connectionId );
    }
    catch ( SQLException sqle )
    {
      logFile.logMessage( "Failed to select connection "
                         + connectionId + " from metadata table CONNECTIONS.  "
                         + sqle.toString() );        
    }
    try
    {
      // The result of next() is not checked. If no row matches, reading the first column fails and
      // the catch below logs it. Every setting not yet read stays null, so LoadAndConnect then
      // returns null.
      resultSet.next();
      connectionName = new String( resultSet.getString( "connection_name" ) );
      driverClass = new String( resultSet.getString( "driver_class" ) );
      connectionString = new String( resultSet
          .getString( "connection_string" ) );
      userName = new String( resultSet.getString( "user_name" ) );
      password = new String( resultSet.getString( "password" ) );
    }
    catch ( SQLException sqle )
    {
      logFile.logMessage( "Failed to find connection " 
                         + connectionId + " in metadata table connection.  "
                         + sqle.toString() );        
    }
    try
    {
      // Closing the statement also closes its result set, as JDBC requires; the settings were
      // already copied into locals.
      statement.close();
    }
    catch ( SQLException e )
    {
      e.printStackTrace();
    }
    // load driver and connect
    connection = LoadAndConnect( driverClass, connectionId,
        connectionName, connectionString, userName, password );
    // add driver and connection to the list
    ConnectionElement connectionElement = new ConnectionElement();
    connectionElement.setConnectionID( connectionId );
    connectionElement.setConnectionName( connectionName );
    connectionElement.setConnection( connection );
    // Because the element holds both the id and the table's name, a later call with either key
    // finds it.
    this.add( connectionElement );
    return connection;
  }
  /**
   * Follows the same steps as the id overload, but matches on the name without regard to case,
   * both in the cache scan and in SQL. For example, "sales" and "SALES" resolve to the same
   * element. The name is bound as a parameter rather than spliced into the SQL.
   */
  public Connection getConnection( String connectionName )
  {
	    Connection connection = null;
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;
	    // Stays -1 when no row is read, and the element is then cached under id -1 and this name.
	    int connectionId = -1;
	    String driverClass = null;
	    String connectionString = null;
	    String userName = null;
	    String password = null;
	    // Reuse a connection already in the list
	    ListIterator<ConnectionElement> connectionIterator = this.listIterator();
	    while ( connectionIterator.hasNext() )
	    {
	      ConnectionElement connectionElement = connectionIterator.next();
	      // A case-insensitive match, so it agrees with the upper(...) = upper(?) test in the
	      // query below.
	      if ( connectionElement.getConnectionName()
	      		.equalsIgnoreCase( connectionName ) )
	      {
	        connection = connectionElement.getConnection();
	        return connection;
	      }
	    }
	    try
	    {
	      statement = metadataConnection.prepareStatement( "select id, driver_class, "
	                       + "connection_string, user_name, password "
	                       + "from connection where upper(connection_name) = upper(?)" );
	    }
	    catch ( SQLException sqle )
	    {
	      logFile.logMessage( "Failed to create statement on "
	                         + "metadata connection" );
	      return connection;
	    }
	    try
	    {
	      statement.setString( 1, connectionName );
	      resultSet = statement.executeQuery();
	    }
	    catch ( SQLException sqle )
	    {
	      logFile.logMessage( "Failed to select connection "
	                         + connectionName + " from metadata table connection.  "
	                         + sqle.toString() );        
	    }
	    try
	    {
	      // As in the id overload, the return of next() is not checked, and a failed column read
	      // leaves the remaining settings unset.
	      resultSet.next();
	      connectionId = resultSet.getInt( "id" );
	      driverClass = new String( resultSet.getString( "driver_class" ) );
	      connectionString = new String( resultSet
	          .getString( "connection_string" ) );
	      userName = new String( resultSet.getString( "user_name" ) );
	      password = new String( resultSet.getString( "password" ) );
	    }
	    catch ( SQLException sqle )
	    {
	      logFile.logMessage( "Failed to find connection " 
	                         + connectionName + " in metadata table connection.  "
	                         + sqle.toString() );        
	    }
	    try
	    {
	      statement.close();
	    }
	    catch ( SQLException e )
	    {
	      e.printStackTrace();
	    }
	    // load driver and connect
	    connection = LoadAndConnect( driverClass, connectionId,
	        connectionName, connectionString, userName, password );
	    // add driver and connection to the list
	    ConnectionElement connectionElement = new ConnectionElement();
	    connectionElement.setConnectionID( connectionId );
	    // Stores the caller's spelling of the name, not the table's; because matching ignores
	    // case, either spelling finds it later.
	    connectionElement.setConnectionName( connectionName );
	    connectionElement.setConnection( connection );
	    this.add( connectionElement );
	    return connection;	  	  
  }
}
