/*
 * Checks which rows DQQueryList.load picks and in what order, and that updateQuery stamps a run.
 * Rows already run today are skipped, and Weekly rows are picked only on Sundays. The rest are
 * ordered by last elapsed time and then by id. The second test traces how a millisecond count
 * becomes whole seconds. Each test builds its own database, so row ids start at 1.
 */
package dalbeDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Which queries are due today, in what order, and how a run is stamped.
 */
class DQQueryListTest
{
  @TempDir
  Path folder;

  @Test
  void loadsQueriesDueTodayInElapsedTimeThenIdOrder() throws Exception
  {
    Connection metadata = TestDatabase.create( "dalbedex_query_list" );
    LogFile logFile = TestDatabase.logFile( metadata, folder );
    Statement statement = metadata.createStatement();
    // Ids run 1 to 5 in this order. ran_today is skipped. quick (id 3) and quick_too (id 4) both
    // have elapsed time 1, so id decides, even though quick last ran longer ago. slow, with 5,
    // comes last.
    statement.execute( "insert into query "
        + "(query_file, run_frequency, connection_id, last_run_date, last_elapsed_time) values "
        + "('ran_today.sql', 'Daily', 1, current_date, 0), "
        + "('slow.sql', 'Daily', 1, current_date - 1, 5), "
        + "('quick.sql', 'Daily', 1, current_date - 7, 1), "
        + "('quick_too.sql', 'Daily', 1, current_date - 1, 1), "
        + "('weekly.sql', 'Weekly', 1, current_date - 1, 0)" );
    // new.sql takes the column defaults. The second test shows the default run date, 1900-01-01.
    // It is expected first, which fits a default elapsed time of 0.
    statement.execute( "insert into query (query_file, run_frequency, connection_id) "
        + "values ('new.sql', 'Daily', 1)" );

    DQQueryList queryList = new DQQueryList( metadata, logFile );
    queryList.load( logFile );

    List<String> expected = new ArrayList<>(
        List.of( "new.sql", "quick.sql", "quick_too.sql", "slow.sql" ) );
    // On a Sunday weekly.sql is due too. It has elapsed time 0 and id 5, so it sorts ahead of
    // new.sql (id 6).
    if ( LocalDate.now().getDayOfWeek() == DayOfWeek.SUNDAY )
    {
      expected.add( 0, "weekly.sql" );
    }
    List<String> loaded = new ArrayList<>();
    for ( DQQueryElement queryElement : queryList )
    {
      loaded.add( queryElement.getQueryFile() );
    }
    assertEquals( expected, loaded );

    // The first load closed the select, so a second one fails to read and stops.
    queryList.load( new LogFile( new Configuration( "test", metadata ), "Again_" )
    {
      private int messages = 0;

      @Override
      public void logMessage( String message )
      {
        assertTrue( ++messages < 10, "load goes on after: " + message );
        super.logMessage( message );
      }
    } );
    // The size is unchanged, so the failed second load added no elements.
    assertEquals( expected.size(), queryList.size() );
    metadata.close();
  }

  @Test
  void updateQueryStoresWholeSecondsAndToday() throws Exception
  {
    Connection metadata = TestDatabase.create( "dalbedex_query_update" );
    LogFile logFile = TestDatabase.logFile( metadata, folder );
    Statement statement = metadata.createStatement();
    statement.execute( "insert into query (query_file, run_frequency, connection_id) "
        + "values ('a.sql', 'Daily', 1), ('b.sql', 'Daily', 1)" );

    // Row 2 is run for 2999 ms. The assertions below expect 2, so the value is truncated to whole
    // seconds, not rounded to 3.
    new DQQueryList( metadata, logFile ).updateQuery( 2, 2999, logFile );

    ResultSet queries = statement.executeQuery(
        "select last_run_date, last_elapsed_time from query order by id" );
    queries.next();
    // Row 1 was not updated and keeps the default date.
    assertEquals( Date.valueOf( "1900-01-01" ), queries.getDate( 1 ) );
    queries.next();
    assertEquals( Date.valueOf( LocalDate.now() ), queries.getDate( 1 ) );
    assertEquals( 2, queries.getInt( 2 ) );
    metadata.close();
  }
}
