package dalbeDex;

import dataWarehousingTools.DatabaseLogin;

import java.sql.Connection;

/*
 * 
 * Main routine will run each query in the DQ_QUERY list and place the results into 
 * the MEASURE table.
 * 
 */

public class DalbeDex
{

  private static LogFile    logFile;
  private static Connection metadataConnection;
  private static DQQueryList dqQueryList;
  private static DQMeasure dqMeasure;
  private static Configuration configuration;
  
  public static void main(String[] args)
  {
    // args[0] is the file given to DatabaseLogin. It supplies both the metadata connection and the
    // configuration name.
    String loginFile = args[0];
    System.out.println( "Configuration: " + loginFile );
    Timer timer = new Timer();
    
    // connect to the metadata database
    DatabaseLogin databaseLogin = new DatabaseLogin( loginFile );
    metadataConnection = databaseLogin.getConnection();
    
    configuration = new Configuration( databaseLogin.getConfigurationName(),
        metadataConnection );
    // The log file needs the configuration, so it is created only after the configuration row is
    // read. Output before this goes to standard output.
    logFile = new LogFile( configuration, "DalbeDex_" );
    logFile.logMessage( "Configuration: " + configuration.getConfigurationName() );

    try
    {  
      // load the query list
      dqQueryList = new DQQueryList( metadataConnection, logFile );
      dqQueryList.load( logFile );
      
      // run all the queries and insert results in measures table
      dqMeasure = new DQMeasure( dqQueryList, metadataConnection, logFile );
      dqMeasure.populate( configuration.getQueryFileLocation() );
      
      // close things
      databaseLogin.disconnect();
      timer.end();
    }
    finally
    {
      // The log file is closed even when loading or populating throws.
      logFile.Close();    
    }
  }
}
