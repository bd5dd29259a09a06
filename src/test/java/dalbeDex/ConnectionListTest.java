/*
 * Checks that ConnectionList looks up a connection row by name without regard to case, opens it
 * once and serves the same Connection again by name or by id. A row whose database does not exist
 * gives null and writes a log line. The metadata database is also the target of the "Source" row,
 * so a query on the returned connection can read the connection table.
 */
package dalbeDex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connection by name, and its cache.
 */
class ConnectionListTest
{
  @TempDir
  Path folder;

  @Test
  void connectsByNameIgnoringCaseAndCaches() throws Exception
  {
    Connection metadata = TestDatabase.create( "dalbedex_connection" );
    LogFile logFile = TestDatabase.logFile( metadata, folder );
    // Added first, so it gets id 1; its URL names a database that is never created.
    TestDatabase.addConnection( metadata, "Missing", TestDatabase.url( "dalbedex_no_such_database" ) );
    TestDatabase.addConnection( metadata, "Source", TestDatabase.url( "dalbedex_connection" ) );
    ConnectionList connectionList = new ConnectionList( metadata, logFile );

    Connection source = connectionList.getConnection( "SOURCE" );
    assertTrue( source.isValid( 5 ) );
    // Another case of the name and the id 2 both give the very same object, so the connection is
    // cached rather than reopened.
    assertSame( source, connectionList.getConnection( "source" ) );
    assertSame( source, connectionList.getConnection( 2 ) );
    assertNotNull( source.createStatement().executeQuery( "select 1 from connection" ) );

    assertNull( connectionList.getConnection( "missing" ) );
    assertNull( connectionList.getConnection( "unknown" ) );
    logFile.Close();
    // The failure message carries the id and the name in lower case, as it was asked for, not as
    // it was stored.
    assertTrue( TestDatabase.readLogs( folder ).contains( "Failed to connect to 1, missing" ) );
    source.close();
    metadata.close();
  }
}
