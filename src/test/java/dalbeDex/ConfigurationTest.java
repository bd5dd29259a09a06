/*
 * Checks that Configuration reads every column of the row whose name it is given. It also checks
 * that an unknown name, a missing table or a closed connection leaves the values null instead of
 * throwing. Two rows are added so that reading the second proves the lookup is by name, not by
 * position.
 */
package dalbeDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

class ConfigurationTest
{
  @Test
  void readsTheNamedRowOrLeavesValuesNull() throws Exception
  {
    Connection metadata = TestDatabase.create( "dalbedex_configuration" );
    TestDatabase.configure( metadata, "other", Path.of( "/other/logs" ), Path.of( "/other/sql" ) );
    // The second row added, so with a fresh database its id is 2, as asserted below.
    TestDatabase.configure( metadata, "nightly", Path.of( "/logs" ), Path.of( "/sql" ) );

    Configuration configuration = new Configuration( "nightly", metadata );
    assertEquals( 2, configuration.getConfigurationId() );
    // configure stored the folder with File.separator appended, and the value comes back
    // unchanged.
    assertEquals( "/logs" + File.separator, configuration.getLogFileLocation() );
    assertEquals( "/sql" + File.separator, configuration.getQueryFileLocation() );
    // The ten fixed values that configure writes are joined with spaces, so one assertion covers
    // them all in column order.
    assertEquals( "html/ Summary group_ data_ chart_ css/ images/ 120 80 png",
        String.join( " ", configuration.getHtmlFileLocation(),
            configuration.getGroupSummaryName(), configuration.getGroupPrefix(),
            configuration.getDataTablePrefix(), configuration.getChartPrefix(),
            configuration.getLinkToStylesheets(), configuration.getLinkToKpiImages(),
            "" + configuration.getChartThumbnailWidth(),
            "" + configuration.getChartThumbnailHeight(), configuration.getKpiImageType() ) );
    // configure never fills this column, so it reads back as null.
    assertNull( configuration.getLinkToIssueTrackingNew() );

    Configuration unknown = new Configuration( "unknown", metadata );
    assertNull( unknown.getLogFileLocation() );
    assertNull( unknown.getQueryFileLocation() );
    assertNull( unknown.getKpiImageType() );

    metadata.createStatement().execute( "drop table configuration" );
    // The statement now fails against the dropped table, and the values are left null instead of
    // the error escaping the constructor.
    assertNull( new Configuration( "nightly", metadata ).getLogFileLocation() );
    metadata.close();
    assertNull( new Configuration( "nightly", metadata ).getLogFileLocation() );
  }
}
