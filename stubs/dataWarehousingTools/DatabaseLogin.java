/*
 * Small working replacement for dataWarehousingTools.DatabaseLogin, which belongs to the maker's
 * separate library and can't be had. Written from its callers in dalbeDex.DalbeDex only.
 *
 * The login file is a java.util.Properties file with the keys driver_class, connection_string,
 * user_name and password, named like the columns of the connection table, and configuration_name.
 */
package dataWarehousingTools;

import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DatabaseLogin
{
  private Connection connection;
  private String     configurationName;

  /**
   * Reads the login file, loads the driver and connects to the metadata database. Failures are
   * printed, and the connection is then null.
   */
  public DatabaseLogin( String fileName )
  {
    Properties login = new Properties();
    try ( FileReader reader = new FileReader( fileName ) )
    {
      login.load( reader );
    }
    catch ( IOException e )
    {
      e.printStackTrace();
    }
    configurationName = login.getProperty( "configuration_name" );
    try
    {
      Class.forName( login.getProperty( "driver_class" ) );
    }
    catch ( ClassNotFoundException cnfe )
    {
      System.out.println( cnfe );
    }
    try
    {
      connection = DriverManager.getConnection( login.getProperty( "connection_string" ),
          login.getProperty( "user_name" ), login.getProperty( "password" ) );
    }
    catch ( SQLException sqle )
    {
      System.out.println( sqle );
    }
  }
  /**
   * @return the metadata connection
   */
  public Connection getConnection()
  {
    return connection;
  }
  /**
   * @return the configurationName
   */
  public String getConfigurationName()
  {
    return configurationName;
  }
  public void disconnect()
  {
    try
    {
      connection.close();
    }
    catch ( SQLException sqle )
    {
      System.out.println( sqle );
    }
  }
}
