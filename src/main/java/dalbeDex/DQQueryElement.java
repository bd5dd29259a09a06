package dalbeDex;

/**
 * Store simple queries and connections in linked list.
 *
 */
public class DQQueryElement
{
  /**
   * queryFile is appended to the configured query file location. connectionId picks the connection
   * the query runs on, and queryId picks the row that gets its run time.
   */
  private int    connectionId;
  private String queryFile;
  private int    queryId;
  
  /**
   * Leaves both ids at 0 and queryFile null until the setters are called.
   */
  DQQueryElement ( ) { }
  DQQueryElement ( int  connectionId, String queryFile, int queryId )
  {
    this.connectionId = connectionId;
    this.queryFile = queryFile;
    this.queryId = queryId;
  }
  /**
   * @return the connectionId
   */
  public int getConnectionId()
  {
    return connectionId;
  }
  /**
   * @param connectionId the connectionId to set
   */
  public void setConnectionId(int connectionId)
  {
    this.connectionId = connectionId;
  }
  /**
   * @return the queryFile name
   */
  public String getQueryFile()
  {
    return queryFile;
  }
  /**
   * @param queryFile the query file name to set
   */
  public void setQueryFile(String queryFile)
  {
    this.queryFile = queryFile;
  }
  /**
   * @return the queryId
   */
  public int getQueryId()
  {
    return queryId;
  }
  /**
   * @param queryId the queryId to set
   */
  public void setQueryId(int queryId)
  {
    this.queryId = queryId;
  }
}
