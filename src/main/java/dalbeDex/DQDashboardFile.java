/*
 * Writes text lines to one file: the constructor opens it with FileWriter, which replaces any
 * existing content, PutLine adds a line with a "\n" ending, and Close releases the file. I/O
 * errors print a stack trace rather than being thrown.
 */
package dalbeDex;

import java.io.FileWriter;
import java.io.IOException;

public class DQDashboardFile
{
  private FileWriter file;

  public DQDashboardFile(String fileName )
  {
    try
    {
      file = new FileWriter( fileName );
    }
    catch ( IOException e )
    {
      e.printStackTrace();
    }
  }
  public void PutLine( String line )
  {
    try
    {
      file.write(line + "\n");
    }
    catch ( IOException e )
    {
      e.printStackTrace();
    }
  }
  public void Close()
  {
    try
    {
      file.close();
    }
    catch ( IOException e )
    {
      e.printStackTrace();
    }
  }
}
