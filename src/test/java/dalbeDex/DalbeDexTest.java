/*
 * Runs DalbeDex.main twice the way a user does, with a login file. The metadata database also
 * serves as the only source through connection 1. The first run inserts measures from good.sql and
 * stamps it as run today. It skips bad.sql, a query that is not a select, and the row whose
 * connection id 99 does not exist. The second run, after a value changes and good.sql is made due
 * again, checks that an existing measure is updated in place and gets updated_at. An unchanged
 * measure stays without it. measures flattens the measure table into one string so each state can
 * be compared in one assertion.
 */
package dalbeDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The run, started as a user starts it, on a metadata database that is also the source database.
 */
class DalbeDexTest
{
  @TempDir
  Path folder;

  @Test
  void runInsertsThenUpdatesMeasures() throws Exception
  {
    Connection metadata = TestDatabase.create( "dalbedex_run" );
    Path logs = Files.createDirectory( folder.resolve( "logs" ) );
    Path queries = Files.createDirectory( folder.resolve( "queries" ) );
    // Log and query files go in separate folders, so readLogs sees only logs.
    TestDatabase.configure( metadata, "nightly", logs, queries );
    TestDatabase.addConnection( metadata, "source", TestDatabase.url( "dalbedex_run" ) );
    Statement statement = metadata.createStatement();
    statement.execute( "create table source (factor_id integer, run_date date, value double precision)" );
    // A row with no run date, and a query on a connection that is not there, stop nothing.
    statement.execute( "insert into source values (3, null, 30), "
        + "(1, date '2026-01-05', 10), (2, date '2026-01-05', 20)" );
    statement.execute( "insert into query (query_file, run_frequency, connection_id) "
        + "values ('good.sql', 'Daily', 1), ('bad.sql', 'Daily', 1), ('good.sql', 'Daily', 99)" );
    // The comments and the trailing semicolon are there to be stripped by QueryFile before the
    // query runs.
    Files.writeString( queries.resolve( "good.sql" ),
        "-- every factor\nselect factor_id, run_date, value /* as stored */\nfrom   source;\n" );
    Files.writeString( queries.resolve( "bad.sql" ), "update source set value = 0;\n" );
    Path login = folder.resolve( "login.properties" );
    // The keys read by the DatabaseLogin in stubs; the password is empty like the connection rows
    // that TestDatabase adds.
    Files.writeString( login, "driver_class=org.postgresql.Driver\n"
        + "connection_string=" + TestDatabase.url( "dalbedex_run" ) + "\n"
        + "user_name=" + TestDatabase.USER + "\npassword=\nconfiguration_name=nightly\n" );

    DalbeDex.main( new String[] { login.toString() } );

    // Factor 3 has no run date and is absent, so that row is dropped without stopping the run. No
    // row has updated_at on first insert.
    assertEquals( "1 2026-01-05 10 false, 2 2026-01-05 20 false", measures( statement ) );
    ResultSet runDates = statement.executeQuery( "select last_run_date from query order by id" );
    Date today = Date.valueOf( LocalDate.now() );
    runDates.next();
    assertEquals( today, runDates.getDate( 1 ) );
    runDates.next();
    // bad.sql, the second row, is not stamped with today's date.
    assertNotEquals( today, runDates.getDate( 1 ) );
    assertTrue( TestDatabase.readLogs( logs ).contains( "No query to run" ) );

    statement.execute( "update source set value = 11 where factor_id = 1" );
    // Both good.sql rows are moved back a day so the second run picks them up again.
    statement.execute( "update query set last_run_date = current_date - 1 where query_file = 'good.sql'" );
    DalbeDex.main( new String[] { login.toString() } );

    // Only factor 1 changed, so only its row gets updated_at; factor 2 is left as inserted.
    assertEquals( "1 2026-01-05 11 true, 2 2026-01-05 20 false", measures( statement ) );
    metadata.close();
  }

  /** Each measure row as factor, run date, value and whether updated_at is set. */
  private static String measures( Statement statement ) throws Exception
  {
    ResultSet measures = statement.executeQuery( "select string_agg(factor_id || ' ' || run_date "
        + "|| ' ' || value || ' ' || (updated_at is not null), ', ' order by factor_id) from measure" );
    measures.next();
    return measures.getString( 1 );
  }
}
