package dalbeDex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Settings from one named row of the configuration table, read once in the constructor. Only the
 * query file location can be changed afterwards, and only in memory.
 */
public class Configuration {
  private int     configurationId;
  private String  configurationName;
  private String  htmlFileLocation;
  private String  logFileLocation;
  private String  queryFileLocation;
  private String  groupSummaryName;
  private String  groupPrefix;
  private String  dataTablePrefix;
  private String  chartPrefix;
  private String  linkToStylesheets;
  private String  linkToKpiImages;
  private int     chartThumbnailWidth;
  private int     chartThumbnailHeight;
  private String  linkToIssueTrackingNew;
  private String  kpiImageType;
  private Connection connection;
  
  /**
   * Reads the row whose configuration_name equals the given name. The connection is kept for
   * callers of getConnection and is not closed here. SQL errors are printed, and the object is
   * still constructed.
   */
  public Configuration( String configurationName, Connection connection )
  {
    PreparedStatement selectConfigurationStatement = null;
    ResultSet configurationResultSet = null;
    boolean configurationFound = false;

    // save configurationName
    this.configurationName = configurationName;
    
    // save the connection
    this.connection = connection;
    // Try to create statement from connection
    // select the configuration row whose name is configurationName

    try
    {
      selectConfigurationStatement = connection
          .prepareStatement( "select id, html_file_location, log_file_location, query_file_location, "
                       + "group_summary_name, group_prefix, data_table_prefix, chart_prefix, "
                       + "link_to_stylesheets, link_to_kpi_images, chart_thumbnail_width, "
                       + "chart_thumbnail_height, link_to_issue_tracking_new, kpi_image_type from "
                       + "configuration where configuration_name = ?" );
    }
    catch ( SQLException sqle )
    {
      System.out.println( sqle ) ;
      return;
    }
    try
    {
      selectConfigurationStatement.setString( 1, configurationName );
      configurationResultSet = selectConfigurationStatement.executeQuery();
    }
    catch ( SQLException sqle )
    {
      System.out.println( sqle ) ;
    }
    try
    {
      // Only the first matching row is read. Any other rows with the same name are ignored.
      // A select that failed left no result set, and then no row is found.
      configurationFound = configurationResultSet != null && configurationResultSet.next();
    }
    catch ( SQLException e )
    {
      e.printStackTrace();
    }
    // Try to read configuration values from results of the query above
    if ( configurationFound )
    {
      // When no row matches, every field except the name and connection keeps its Java default:
      // null strings and zero numbers.
      try
      {
        this.configurationId = configurationResultSet.getInt( "id" );
        // These columns must not be NULL. new String on a null value throws NullPointerException,
        // which the SQLException handler below does not catch.
        this.htmlFileLocation = new String( configurationResultSet
            .getString( "html_file_location" ) );
        this.logFileLocation = new String( configurationResultSet
            .getString( "log_file_location" ) );
        this.queryFileLocation = new String( configurationResultSet
            .getString( "query_file_location" ) );
        this.groupSummaryName = new String( configurationResultSet
            .getString( "group_summary_name" ) );
        this.groupPrefix = new String( configurationResultSet
            .getString( "group_prefix" ) );
        this.dataTablePrefix = new String( configurationResultSet
            .getString( "data_table_prefix" ) );
        this.chartPrefix = new String( configurationResultSet
            .getString( "chart_prefix" ) );
        this.linkToStylesheets = new String( configurationResultSet
            .getString( "link_to_stylesheets" ) );
        this.linkToKpiImages = new String( configurationResultSet
            .getString( "link_to_kpi_images" ) );
        this.chartThumbnailWidth = configurationResultSet
            .getInt( "chart_thumbnail_width" );
        this.chartThumbnailHeight = configurationResultSet
            .getInt( "chart_thumbnail_height" );
        // Assigned without new String, so this column alone may be NULL and then stays null.
        this.linkToIssueTrackingNew = configurationResultSet
            .getString( "link_to_issue_tracking_new" );
        this.kpiImageType = new String( configurationResultSet
            .getString( "kpi_image_type" ) );
      }
      catch ( SQLException e )
      {
        e.printStackTrace();
      }
    }

    // close configuration statement
    try
    {
      // Closing the statement also closes its result set, so all values are copied into fields
      // before this point.
      selectConfigurationStatement.close();
    }
    catch ( SQLException e )
    {
      e.printStackTrace();
    }
  }
  /**
   * @return the chartPrefix
   */
  public String getChartPrefix()
  {
    return chartPrefix;
  }
  /**
   * @return the dataTablePrefix
   */
  public String getDataTablePrefix()
  {
    return dataTablePrefix;
  }
  /**
   * @return the groupPrefix
   */
  public String getGroupPrefix()
  {
    return groupPrefix;
  }
  /**
   * @return the groupSummaryName
   */
  public String getGroupSummaryName()
  {
    return groupSummaryName;
  }
  /**
   * @return the configurationId
   */
  public int getConfigurationId()
  {
    return configurationId;
  }
  /**
   * @return the name
   */
  public String getConfigurationName()
  {
    return configurationName;
  }
  /**
   * @return the chartThumbnailHeight
   */
  public int getChartThumbnailHeight()
  {
    return chartThumbnailHeight;
  }
  /**
   * @return the chartThumbnailWidth
   */
  public int getChartThumbnailWidth()
  {
    return chartThumbnailWidth;
  }
  /**
   * @return the connection
   */
  public Connection getConnection()
  {
    return connection;
  }
  /**
   * @return the kpiImageType
   */
  public String getKpiImageType()
  {
    return kpiImageType;
  }
  /**
   * @return the linkToStylesheets
   */
  public String getLinkToStylesheets()
  {
    return linkToStylesheets;
  }
  /**
   * @return the linkToIssueTrackingNew
   */
  public String getLinkToIssueTrackingNew()
  {
    return linkToIssueTrackingNew;
  }
  /**
   * @return the linkToKpiImages
   */
  public String getLinkToKpiImages()
  {
    return linkToKpiImages;
  }
  /**
   * @return the logFileLocation
   */
  public String getLogFileLocation()
  {
    return logFileLocation;
  }
  /**
   * @return the htmlFileLocation
   */
  public String getHtmlFileLocation()
  {
    return htmlFileLocation;
  }
  /**
   * @return the queryFileLocation
   */
  public String getQueryFileLocation()
  {
    return queryFileLocation;
  }
  /**
   * @param queryFileLocation the queryFileLocation to set
   */
  public void setQueryFileLocation(String queryFileLocation)
  {
    this.queryFileLocation = queryFileLocation;
  }
}
