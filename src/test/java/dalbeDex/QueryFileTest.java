/*
 * Checks how QueryFile cleans a file's text: it drops comments, folds whitespace and cuts
 * everything after the first semicolon. A text that is not a single plain select comes back as an
 * empty string. One log file and one temporary folder are shared by all tests, which is why both
 * fields are static and set up in @BeforeAll.
 */
package dalbeDex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Cleaning a query file and accepting only a single select.
 */
class QueryFileTest
{
  @TempDir
  static Path folder;
  static LogFile logFile;

  @BeforeAll
  static void openLog() throws Exception
  {
    logFile = TestDatabase.logFile( TestDatabase.create( "dalbedex_query_file" ), folder );
  }

  private static String query( String text ) throws Exception
  {
    // Each call gets a new temporary file, so tests never read one another's text.
    Path file = Files.writeString( Files.createTempFile( folder, "query", ".sql" ), text );
    QueryFile queryFile = new QueryFile( file.toString(), logFile );
    String query = queryFile.getQuery();
    queryFile.close();
    return query;
  }

  @Test
  void dropsCommentsWhitespaceAndTextAfterSemicolon() throws Exception
  {
    // The line comment, the block comment, the newlines and the tab all become single spaces or
    // vanish. Everything after the semicolon, the drop statement included, is gone.
    assertEquals( "select a, b from t",
        query( "  -- factors\nselect  a,\n\t/* second\n column */ b\n\nfrom t; drop table t\n" ) );
  }

  @Test
  void acceptsOnlyASingleSelect() throws Exception
  {
    assertEquals( "(select a from t)", query( "(select a from t)\n" ) );
    // "updated" contains the word update as a substring and is still accepted, so the check
    // matches whole words.
    assertEquals( "select updated from t", query( "select updated from t\n" ) );
    // A with clause, and a delete nested in a select, are both refused and give an empty string.
    assertEquals( "", query( "with x as (select 1) select * from x\n" ) );
    assertEquals( "", query( "select a from t where b in (delete from t)\n" ) );
  }
}
