/*
 * Runs each query in a DQQueryList against its own data source and stores each returned factor,
 * date and value row in the measure table of the metadata database. populate walks the query list
 * in order. For each query it reads the SQL text from a file, has DQMeasureList run it through one
 * shared ConnectionList, and records the elapsed milliseconds back through the query list. It then
 * hands each row to insertUpdateDQMeasure, which keys on factor_id and run_date: it updates a
 * found row only when the value differs, and inserts a row otherwise. Failures are logged, and the
 * run continues.
 */
package dalbeDex;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ListIterator;

public class DQMeasure
{
  /**
   * Holds the measure table, and is also the settings source passed to connectionList.
   */
  private Connection     metadataConnection;
  /**
   * Built once per DQMeasure, so every query with the same connection id reuses one open
   * connection for the whole populate run.
   */
  private ConnectionList connectionList;
  private DQQueryList    dqQueryList;
  private LogFile        logFile;
  /**
   * The query being processed; populate reassigns it on each pass of its loop.
   */
  private DQQueryElement queryElement;

  public DQMeasure( DQQueryList dqQueryList,
      Connection metadataConnection, LogFile logFile )
  {
    this.metadataConnection = metadataConnection;
    this.logFile = logFile;
    this.dqQueryList = dqQueryList;
    connectionList = new ConnectionList( metadataConnection, logFile );
  }
  /**
   * Example: for factor 7 with 0.95 stored for that date, a new value of 0.98 updates the row; a
   * new value of 0.95 only logs "no change"; with no stored row, a new row is inserted. Messages
   * go to the logFile argument, which shadows the field; populate passes the same log.
   */
  public void insertUpdateDQMeasure( int dqFactorId, Date runDate,
      double value, LogFile logFile )
  {
    PreparedStatement selectStatement = null;
    ResultSet selectResultSet = null;
    PreparedStatement insertStatement = null;
    PreparedStatement updateStatement = null;
    int rowsAffected = 0;
    int measureId = 0;
    // Used only to format the date in log messages.
    DateFormat runDateFormat = new SimpleDateFormat( "yyyy-MM-dd" );

    // check to see if exists
    // create prepared statement
    String selectMeasure =
        "select id, value from measure where factor_id = ? "
        + "and run_date = ? ";
    try
    {
      selectStatement = metadataConnection.prepareStatement( selectMeasure );
    }
    catch ( SQLException e )
    {
      logFile.logMessage( e.toString() );
      return;
    }
    // set parameters
    try
    {
      selectStatement.setInt( 1, dqFactorId );
      selectStatement.setDate( 2, runDate );
    }
    catch ( SQLException e )
    {
      logFile.logMessage( e.toString() );
    }
    // execute
    try
    {
      selectResultSet = selectStatement.executeQuery();
    }
    catch ( SQLException e )
    {
      logFile.logMessage( e.toString() );
    }
    boolean valueFound = false;
    try
    {
      // Only the first matching row is considered; its id is the one later updated.
      valueFound = selectResultSet.next();
    }
    catch ( SQLException e )
    {
      logFile.logMessage( e.toString() );
    }
    // Starts equal to value, so when a row is found but its value cannot be read, the comparison
    // below sees no change and skips the update.
    double oldValue = value;
    // Used only in log messages, in yyyy-MM-dd form, or null when run_date was NULL.
    String runDateString = runDate == null ? null
        : runDateFormat.format( runDate.getTime() );
    if ( valueFound ) // yes
    {
      // read id and value
      try
      {
        measureId = selectResultSet.getInt( "id" );
        oldValue = selectResultSet.getDouble( "value" );
      }
      catch ( SQLException e )
      {
        logFile.logMessage( e.toString() );
      }
    }
    try
    {
      // Closed before the update or insert; the id and old value were already copied out.
      selectStatement.close();
    }
    catch ( SQLException e )
    {
      logFile.logMessage( e.toString() );
    }

    // if value exists
    if ( valueFound )
    {
      // update measure if different
      if ( oldValue == value )
      {
        // Reached only when the stored and new doubles are exactly equal; any difference, however
        // small, takes the update branch.
        logFile.logMessage( "Factor " + dqFactorId + ", date " + runDateString
            + " no change in value." );
      }
      else
      {
        // measureId is an int from the select and is spliced in as digits; updated_at is set by
        // the database's now(), not by a Java value.
        String updateMeasure =
            "update measure set value = ? , updated_at = now() where id = "
                + measureId;

        try
        {
          updateStatement = metadataConnection.prepareStatement( updateMeasure );
        }
        catch ( SQLException e )
        {
          logFile.logMessage( e.toString() );
        }
        try
        {
          updateStatement.setDouble( 1, value );
        }
        catch ( SQLException e )
        {
          logFile.logMessage( e.toString() );
        }
        try
        {
          // call update and display number of rows updated.
          rowsAffected = updateStatement.executeUpdate();
          logFile.logMessage( "Measure " + measureId + ", factor " 
                             + dqFactorId + ", date " + runDateString 
                             + " updated." );
        }
        catch ( SQLException e )
        {
          logFile.logMessage( "Failed to update MEASURE, Measure " 
              + measureId + ", factor " + dqFactorId + ", date " + runDate + ".  " 
              + e.toString() );        
        }
        // report if rowsAffected > 1
        if ( rowsAffected > 1 )
        {
          // The update matches a single id, so a count above one means that id appears more than
          // once in measure.
          logFile.logMessage( "Measure " + measureId + ", factor " 
                             + dqFactorId + ", date " + runDateString 
                             + " has duplicates." );
        }
        try
        {
          updateStatement.close();
        }
        catch ( SQLException e )
        {
          logFile.logMessage( e.toString() );
        }
      }
    }
    
    // no: insert value.       
    else
    {
      // create prepared statement
      String insertMeasure =
          "insert into measure (factor_id, run_date, value ) "
          + "values ( ? ,  ? ,  ? )";
      try
      {
        // New rows supply only factor_id, run_date and value; the other columns are not given
        // here.
        insertStatement = metadataConnection.prepareStatement( insertMeasure );
      }
      catch ( SQLException e )
      {
        logFile.logMessage( e.toString() );
      }
      // set parameters
      try
      {
        insertStatement.setInt( 1, dqFactorId );
        insertStatement.setDate( 2, runDate );
        insertStatement.setDouble( 3, value );
      }
      catch ( SQLException e )
      {
        logFile.logMessage( e.toString() );
      }
      // execute update
      try
      {
        rowsAffected = insertStatement.executeUpdate();
      }
      catch ( SQLException e )
      {
        logFile.logMessage( e.toString() );
      }
      logFile.logMessage( "Factor " + dqFactorId + ", date " + runDateString 
          + " inserted." );
      try
      {
        insertStatement.close();
      }
      catch ( SQLException e )
      {
        logFile.logMessage( "Failed to insert into MEASURE, ID " 
                           + measureId + "Factor " + dqFactorId + ", date " 
                           + runDateString + ".  "
                           + e.toString() );        
      }
    }
  }
  /**
   * queryFileLocation is joined to each file name by plain concatenation, so it must already end
   * with a path separator; for example, "/q/" and "dup.sql" give "/q/dup.sql".
   */
  public void populate( String queryFileLocation )
  {
    // step 1: get a query from dq_query
    // step 2: open the connection from the query to run
    // step 3: read the query from the query file
    // step 4: load results into dq_measureList as dqMeasure
    // step 5: step through dqMeasureList and insert into MEASURE
    /*
     * Variables for loop
    */
    int    dqFactorId  = 0;
    // These are reused for each row; they are only passed on to insertUpdateDQMeasure, never
    // accumulated.
    Date   runDate    = null;
    double value      = 0.0;
    
    // Get a query from dq_query
    ListIterator<DQQueryElement> dqQueryIterator = dqQueryList.listIterator();
    while ( dqQueryIterator.hasNext() )
    {
      queryElement = dqQueryIterator.next();
      String queryFileName = queryElement.getQueryFile();
      int connectionId = queryElement.getConnectionId();
      // read the query from the .sql file
      QueryFile queryFile = new QueryFile( queryFileLocation + queryFileName, 
          logFile );
      String query = queryFile.getQuery();
      // The file is closed before the query runs; only the text is needed from here on.
      queryFile.close();
      if ( ! query.isEmpty() )
      {
        // The timing covers the whole DQMeasureList construction: getting the connection (which
        // may mean connecting), running the query, and reading all rows. For example, a start of
        // 1000 ms and an end of 1450 ms records 450.
        Calendar startDate = Calendar.getInstance();
        long startTime = startDate.getTimeInMillis();
        // get an array of dqMeasure objects
        DQMeasureList dqMeasureList = new DQMeasureList( connectionId, 
            connectionList, query, logFile );
        Calendar endDate = Calendar.getInstance();
        long endTime  = endDate.getTimeInMillis();
        // Called even when the list came back empty because the connection or the query failed.
        dqQueryList.updateQuery( queryElement.getQueryId(), 
            (endTime - startTime), logFile );

        // for each dqMeasure in dqMeasureList
        // step through dqMeasureList and insert into MEASURE
      
        ListIterator<DQMeasureElement> dqMeasureIterator = dqMeasureList.listIterator();
        while ( dqMeasureIterator.hasNext() )
        {
          DQMeasureElement dqMeasureElement = dqMeasureIterator.next();
          // Each row is written independently, so a failed row does not stop the rows after it.
          dqFactorId = dqMeasureElement.getDqFactorId();
          runDate = dqMeasureElement.getRunDate();
          value = dqMeasureElement.getValue();

          // insert the value, or update it if it exists and has changed
          insertUpdateDQMeasure( dqFactorId, runDate, value, logFile );
        }
      }
      else
      {  
        logFile.logMessage( "No query to run.  Query may have been invalid.  "
            + "See messages above." );
      }
    }
  }
}
