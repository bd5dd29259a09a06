/*
 * Checks that DQDashboardFile truncates a file that already exists rather than appending to it,
 * and that each PutLine ends with a newline once Close has run.
 */
package dalbeDex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DQDashboardFileTest
{
  @TempDir
  Path folder;

  @Test
  void writesLinesOverEarlierContent() throws Exception
  {
    Path file = Files.writeString( folder.resolve( "dashboard.html" ), "earlier content\n" );
    DQDashboardFile dashboardFile = new DQDashboardFile( file.toString() );
    dashboardFile.PutLine( "<html>" );
    dashboardFile.PutLine( "</html>" );
    dashboardFile.Close();
    assertEquals( "<html>\n</html>\n", Files.readString( file ) );
  }
}
