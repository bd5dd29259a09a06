/*
 * Builds the day's work list of data quality queries from the query table and records each run
 * back into it. The constructor fixes today's date as a string and runs the select straight away,
 * so load must follow to read those rows into the list, after which load closes the statement.
 * updateQuery reuses the same connection and the same date string, so a run that passes midnight
 * still stamps the date taken at construction.
 */
package dalbeDex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

public class DQQueryList extends LinkedList<DQQueryElement> {

	private static final long serialVersionUID = 1L;
	
	private Statement selectQueryStatement;
	private ResultSet queryResultSet;
	private boolean queryFound;
	private Connection connection;
	private Calendar today;
	private DateFormat dateFormat;
	/**
	 * Formatted once with the pattern dd-MMM-yyyy and shared by the select filter and by the
	 * last_run_date stamp in updateQuery.
	 */
	private String todayAsString;
	

	public DQQueryList(Connection connection, LogFile logFile) {
		
		this.connection = connection;
		
		today = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		todayAsString = dateFormat.format(today.getTime());
		
		try {
			selectQueryStatement = connection.createStatement(); 
		} catch (SQLException e) {
			logFile.logMessage(e.toString());
		}

		try {
			// Picks only rows not yet run today, with the shortest recorded elapsed time first and
			// id breaking ties.
			queryResultSet = selectQueryStatement.executeQuery("select id, query_file, run_frequency, connection_id " + 
					"from query where last_run_date < to_date('" + todayAsString + "', 'DD-Mon-YYYY') " +
					"order by " +
					"last_elapsed_time, " +
					"id");

		} catch (SQLException e) {
			logFile.logMessage(e.toString());
		}

	}
	
	public void load(LogFile logFile) {

		// Nothing is read when the select failed and left no result set.
		queryFound = queryResultSet != null;
		// The weekday comes from a fresh Calendar at call time, not from the date fixed in the
		// constructor.
		Calendar today = Calendar.getInstance();
		int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
		
		String runFrequency;
		int connectionId;
		DQQueryElement queryElement;
		
		while (queryFound) {
			
			try {
				queryFound = queryResultSet.next();
			} catch (SQLException e) {
				logFile.logMessage(e.toString());
				queryFound = false;
			}

			if (!queryFound) {
				break;
			}
				
			try {
				
				// The frequency check is an exact, case-sensitive match, so on weekdays only rows
				// whose run_frequency is exactly Daily are added, while on Sunday every returned
				// row is.
				runFrequency = new String(queryResultSet.getString("run_frequency"));
				connectionId = queryResultSet.getInt("connection_id");

				// Only add a query if it is Daily or if today is Sunday.
				if (dayOfWeek == Calendar.SUNDAY || runFrequency.equals("Daily")) {
				
					try {

						queryElement = new DQQueryElement(connectionId,
								                          queryResultSet.getString("query_file"),
								                          queryResultSet.getInt("id"));

						this.add(queryElement);
						
					} catch (SQLException e) {
						logFile.logMessage(e.toString());
					}
					
				}

			} catch (SQLException e) {
				logFile.logMessage(e.toString());
			}

		}
		
		// Close the select statement since we've got all the information we need.
		try {
			// Closing the statement also closes its result set under JDBC, so the rows can be read
			// only once.
			selectQueryStatement.close();
		} catch (SQLException e) {
			logFile.logMessage(e.toString());
		}
		
	}

	
	/**
	 * lastElapsedTime is divided by 1000 with integer division before storing, so it is taken as
	 * milliseconds and stored as whole seconds; for example, 2500 is stored as 2.
	 */
	public void updateQuery(int queryId, long lastElapsedTime, LogFile logFile) {
		
		Statement statement = null;
		
		try {
			statement = connection.createStatement();
		} catch (SQLException e) {
			logFile.logMessage(e.toString());
			return;
		}

		try {
			statement.executeUpdate("update query set " +
                                    "last_elapsed_time = " + (lastElapsedTime/1000) + ", " +
                                    "last_run_date = to_date('" + todayAsString + "', 'DD-Mon-YYYY') " +
                                    "where " +
                                    "id = " + queryId);
		} catch (SQLException e) {
			logFile.logMessage(e.toString());
		}

		// The statement is closed whether or not the update succeeded.
		try {
			statement.close();
		} catch (SQLException e1) {
			logFile.logMessage(e1.toString());
		}

	}

}
