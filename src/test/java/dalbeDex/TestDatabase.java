/*
 * Test helpers that build a fresh PostgreSQL database per test. The server and user come from the
 * PGHOST, PGPORT and PGUSER environment variables, always with an empty password. create must run
 * first, since it loads the schema that configure, addConnection and logFile insert into. Each
 * test passes its own database name, so tests don't share rows, and ids in each database start
 * fresh.
 */
package dalbeDex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.stream.Stream;

/**
 * Fresh metadata databases on the PostgreSQL server named by PGHOST, PGPORT and PGUSER.
 */
final class TestDatabase
{
  /**
   * Null when PGUSER is not set, in which case the driver gets no user name.
   */
  static final String USER = System.getenv( "PGUSER" );

  static String url( String database )
  {
    // With PGHOST or PGPORT unset the URL contains the text null and connecting fails.
    return "jdbc:postgresql://" + System.getenv( "PGHOST" ) + ":" + System.getenv( "PGPORT" )
        + "/" + database;
  }

  /** Creates the database anew, loads the schema file into it and connects. */
  static Connection create( String database ) throws SQLException, IOException
  {
    // Connects to the postgres database, because a database cannot be dropped or created over a
    // connection to itself.
    try ( Connection admin = DriverManager.getConnection( url( "postgres" ), USER, "" );
          Statement statement = admin.createStatement() )
    {
      // The name is pasted into the SQL unquoted, so it must be a plain lower-case identifier like
      // those the tests use.
      statement.execute( "drop database if exists " + database );
      statement.execute( "create database " + database );
    }
    Connection connection = DriverManager.getConnection( url( database ), USER, "" );
    try ( Statement statement = connection.createStatement() )
    {
      // The path is relative to the working directory, so the tests must run from the project
      // root. The whole file is sent as one execute, which the PostgreSQL driver splits into its
      // statements.
      statement.execute( Files.readString( Path.of( "src/main/sql/schema.sql" ) ) );
    }
    return connection;
  }

  /** Adds a configuration row named name whose log and query files are in the given folders. */
  static void configure( Connection connection, String name, Path logFolder, Path queryFolder )
      throws SQLException
  {
    try ( PreparedStatement insert = connection.prepareStatement( "insert into configuration "
        + "(configuration_name, html_file_location, log_file_location, query_file_location, "
        + "group_summary_name, group_prefix, data_table_prefix, chart_prefix, "
        + "link_to_stylesheets, link_to_kpi_images, chart_thumbnail_width, "
        + "chart_thumbnail_height, kpi_image_type) "
        + "values (?, 'html/', ?, ?, 'Summary', 'group_', 'data_', 'chart_', 'css/', 'images/', "
        + "120, 80, 'png')" ) )
    {
      insert.setString( 1, name );
      // The separator is appended here, which is why Configuration returns folders ending in it.
      insert.setString( 2, logFolder + File.separator );
      insert.setString( 3, queryFolder + File.separator );
      insert.executeUpdate();
    }
  }

  /** Adds a connection row for a PostgreSQL database. */
  static void addConnection( Connection metadata, String name, String url )
      throws SQLException
  {
    try ( PreparedStatement insert = metadata.prepareStatement( "insert into connection "
        + "(connection_name, driver_class, connection_string, user_name, password) "
        + "values (?, 'org.postgresql.Driver', ?, ?, '')" ) )
    {
      insert.setString( 1, name );
      insert.setString( 2, url );
      insert.setString( 3, USER );
      insert.executeUpdate();
    }
  }

  /** A log file for a configuration row added by configure. */
  static LogFile logFile( Connection connection, Path logFolder ) throws SQLException
  {
    // Inserts a new "test" row on every call, with logs and queries in the same folder. A second
    // call on one database adds a second row of that name.
    configure( connection, "test", logFolder, logFolder );
    return new LogFile( new Configuration( "test", connection ), "Test_" );
  }

  /** The text of every log file in the folder. */
  static String readLogs( Path logFolder ) throws IOException
  {
    StringBuilder text = new StringBuilder();
    try ( Stream<Path> files = Files.list( logFolder ) )
    {
      // The cast lets a for-each loop walk the Stream; try-with-resources closes the directory
      // listing afterwards.
      for ( Path file : (Iterable<Path>) files::iterator )
      {
        // Files are appended in listing order, which is not defined, so callers should only search
        // the text, not rely on its order.
        text.append( Files.readString( file ) );
      }
    }
    return text.toString();
  }
}
