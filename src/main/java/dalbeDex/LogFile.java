/*
 * Writes timestamped lines to a log file named from the configured location, the given root, the
 * creation time as yyyyMMddHHmmss, and .log. Each logMessage prefixes the current time as
 * dd-MMM-yyyy HH:mm:ss. FileWriter buffers its text, so Close must be called for every line to
 * reach the file.
 */
package dalbeDex;

import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogFile {
	
	private FileWriter file;
	private String fileName;
	private Calendar today = Calendar.getInstance();
	private DateFormat longDateFormat;
	private DateFormat shortDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
	public LogFile(Configuration configuration, String fileNameRoot) {
		
		longDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		
		fileName = configuration.getLogFileLocation() + fileNameRoot + 
				   shortDateFormat.format(today.getTime()) + ".log";
		
		try {
			file = new FileWriter(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void logMessage(String message) {
		
		try {
			today = Calendar.getInstance();
			file.write(longDateFormat.format(today.getTime()) + " " + message + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	} // End logMessage method
	
	public void Close() {
		
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	} // End close method

}
