/*
 * Measures one run: construction records the start time, and end prints the start, the end and the
 * elapsed time as hh:mm:ss to standard output.
 */
package dalbeDex;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Timer {
	
		
	   Calendar startTime;

		public Timer() {
			
			startTime = Calendar.getInstance();
			
		}
	   
		public void end() {

			Calendar endTime = Calendar.getInstance();
			
			// Display start time
			// Display end time
			// Display elapsed time as hh:mm:ss
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
			System.out.println("Start Time: " + dateFormat.format(startTime.getTime()));
			System.out.println("End Time: " + dateFormat.format(endTime.getTime()));
			
			// Milliseconds are truncated to whole seconds. For example, 3725 seconds gives hours
			// 1, minutes (3725-3600)/60 = 2 and seconds 5, printed as 01:02:05.
			long runTimeSeconds = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000;
			// The cast applies before the division, and hours are not wrapped at 24, so 90000
			// seconds prints 25 hours.
			int hours = (int) runTimeSeconds / 3600;
			int minutes = (int) (runTimeSeconds - (hours * 3600)) / 60;
			int seconds = (int) (runTimeSeconds - (hours * 3600) - (minutes * 60));
			
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setMinimumIntegerDigits(2);
			System.out.println("Elapsed Time: " + numberFormat.format(hours) + ":" + 
					           numberFormat.format(minutes) + ":" + 
					           numberFormat.format(seconds));
			
		} // End of end method

		public Calendar getStartTime() {
			return startTime;
		}


	   
}
