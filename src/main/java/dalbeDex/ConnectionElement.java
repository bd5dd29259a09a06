/*
 * A plain holder pairing a JDBC Connection with the numeric id and the name it was looked up by.
 * The setters store their arguments and the getters return them, with no checks, so a caller must
 * test getConnection for null before using it.
 */
package dalbeDex;

import java.sql.Connection;

/**
 * One cached connection with the id and name it was found by. connection is null when connecting
 * failed.
 */
public class ConnectionElement
{
  private int        connectionID;
  private String     connectionName;
  /**
   * Stays null until setConnection is called. It also stays null after a failed connect, so null
   * is the only sign of that failure.
   */
  private Connection connection;
  /**
   * @return the connectionID
   */
  public int getConnectionID()
  {
    return connectionID;
  }
  /**
   * @param connectionID the connectionID to set
   */
  public void setConnectionID(int connectionID)
  {
    this.connectionID = connectionID;
  }
  /**
   * @return the connectionName
   */
  public String getConnectionName()
  {
    return connectionName;
  }
  /**
   * @param connectionName the connectionName to set
   */
  public void setConnectionName(String connectionName)
  {
    this.connectionName = connectionName;
  }
  /**
   * @return the connection
   */
  public Connection getConnection()
  {
    return connection;
  }
  /**
   * @param connection the connection to set
   */
  public void setConnection(Connection connection)
  {
    this.connection = connection;
  }
}
