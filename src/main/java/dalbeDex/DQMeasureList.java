/*
 * Runs one SQL query on the connection for a given id and keeps its rows, in result order, as
 * DQMeasureElement objects. The query must return columns named factor_id, run_date and value. All
 * the work happens in the constructor: it gets the connection from ConnectionList, creates a
 * statement, executes the query, reads every row, then closes the statement. The connection itself
 * stays open in the shared ConnectionList.
 */
package dalbeDex;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

public class DQMeasureList extends LinkedList<DQMeasureElement>
{
  private static final long serialVersionUID = 1L;
  private ResultSet measureResultSet;
  private Statement selectMeasureStatement;
  public DQMeasureList ( int connectionId,
      ConnectionList connectionList, String query, LogFile logFile )
  {
    boolean measureFound = false;
    
    // get appropriate connection
    Connection connection = connectionList.getConnection( connectionId );
    // A connection that could not be made is null, and ConnectionList has logged why. The list
    // stays empty.
    if ( connection == null )
    {
      return;
    }
    // Try to create statement from connection
    try
    {
      selectMeasureStatement = connection.createStatement();
    }
    catch ( SQLException sqle )
    {
      logFile.logMessage( "Failed to create statement for query " + query + ".  "
          + sqle.toString() );
      return;
    }
    // open and query
    try
    {
      measureResultSet = selectMeasureStatement.executeQuery( query );
      // Setting this true only lets the loop start; the first next() below decides whether any row
      // exists.
      measureFound = true;
    }
    catch ( SQLException e )
    {
      logFile.logMessage( "Failed to execute query " + query + ".  "
          + e.toString() );
      measureFound = false;
    }    
    // A failed next() ends the loop. A row whose columns cannot be read is logged and skipped, and
    // reading continues with the next row.
    while ( measureFound )
    {
      try
      {
        measureFound = measureResultSet.next();
      }
      catch ( SQLException e )
      {
        logFile.logMessage( "Failed to get next from query " 
                           + query + ".  "
                           + e.toString() );
        measureFound = false;
      }
      if ( measureFound )
      {
        try
        {
          int dqFactorId    = measureResultSet.getInt( "factor_id" );
          // getInt and getDouble return 0 for SQL NULL, while getDate returns null, which is
          // stored as is.
          Date sqlDate      = measureResultSet.getDate( "run_date" );
          double value      = measureResultSet.getDouble( "value" );
          DQMeasureElement dqMeasureElement = new DQMeasureElement( dqFactorId,
              sqlDate, value );
          add( dqMeasureElement );
        }
        catch ( SQLException e1 )
        {
          logFile.logMessage( "Failed to get values from query " 
                             + query + ".  "
                             + e1.toString() );
        }
        catch ( NullPointerException e2 )
        {
          logFile.logMessage( "Null values returned from query " 
                             + query + ".  "
                             + e2.toString() );
        }
      }
    }
    try
    {
      // Closing the statement also closes measureResultSet.
      selectMeasureStatement.close();
    }
    catch ( SQLException e )
    {
      logFile.logMessage( "Failed to close statement for query " + query + ".  "
          + e.toString() );
    }
  }
}
