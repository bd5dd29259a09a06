package dalbeDex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a SQL file, strips comments and extra whitespace, and accepts it only as a single select
 * with no data-changing keyword.
 */
public class QueryFile {
	
	private FileReader file;
	private LogFile logFile;
	private StringBuffer queryNoComments;
	private StringBuffer cleanQuery;
	
	public QueryFile(String fileName, LogFile logFile) {
		
		this.logFile = logFile;
		
		try {
			file = new FileReader(fileName);
		} catch (IOException e) {
			logFile.logMessage(e.toString());
		}

	}
	
	/**
	 * Returns the cleaned query, or "" when validation fails. The reader is closed here, so each
	 * instance yields its text once.
	 */
	public String getQuery() {
		
		// A file that could not be opened, as logged by the constructor, gives no query.
		if (file == null) {
			return "";
		}
		BufferedReader reader = null;
		StringBuffer queryFromFile = new StringBuffer();
		
		// Get the query from the file, keeping the comments
		try {
			reader = new BufferedReader(file);
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				queryFromFile.append(line);
				// Keeping the newline lets "--" comments end at the original line break. It also
				// means the final character, which the pair scan never copies, is always a
				// newline.
				queryFromFile.append("\n");
			}
		} catch (IOException e) {
			logFile.logMessage(e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logFile.logMessage(e.toString());
				}
			}
		}
		
		logFile.logMessage("Query from file:\n" + queryFromFile.toString());

		if (validateAndCleanQuery(queryFromFile)) {
			return cleanQuery.toString();
		} else {
			return "";
		}

	} // End of getQuery method
	
	
	public void close() {
		if (file == null) {
			return;
		}
		try {
			file.close();
		} catch (IOException e) {
			logFile.logMessage(e.toString());
		}
	}


	private boolean validateAndCleanQuery(StringBuffer queryFromFile) {
		
		char c = ' ';
		cleanQuery = new StringBuffer();
		queryNoComments = new StringBuffer();

		
			/*
			 * Remove comments from the query.
			 */
			boolean firstToken = true;
			boolean selectFound = false;
			boolean dataChangeCommandFound = false;
			int i = 0;
			char cNext;
			
			// Advance to the first token in the query.
			boolean beforeToken = true;
			while (beforeToken && i < queryFromFile.length()) {
				c = queryFromFile.charAt(i);

				if (Character.isWhitespace(c)) {
					i++;
				} else {
					beforeToken = false;
				}

			}
			
			boolean lastCharWasWhitespace = false;
			while (i < queryFromFile.length()) {

				// The scan looks at two characters at a time, so it stops one character before the
				// end.
				if (i < queryFromFile.length() - 1) {
					c = queryFromFile.charAt(i);
					cNext = queryFromFile.charAt(i + 1);
				} else {
					break;
				}

				// The newline that ends the comment is consumed along with it. A comment stands for one
				// space, so the tokens on either side of it stay apart.
				if (c == '-' && cNext == '-') {
					// Comment found--skip to the end of the line.
					i = i + 2;
					boolean endOfLineFound = false;

					while (!endOfLineFound) {
						if (i >= queryFromFile.length()) {
							endOfLineFound = true;
						} else {
							c = queryFromFile.charAt(i);
							if (c == '\n') {
								endOfLineFound = true;
							}
						}
						i++;
					}
					if (!lastCharWasWhitespace && queryNoComments.length() > 0) {
						lastCharWasWhitespace = true;
						queryNoComments.append(' ');
					}
				} else if (c == '/' && cNext == '*') {
					// Comment found--skip to "*/"
					i = i + 2;
					boolean endOfCommentFound = false;

					while (!endOfCommentFound) {
						// An unterminated block comment swallows the rest of the input.
						if (i >= queryFromFile.length() - 1) {
							endOfCommentFound = true;
							i++;
						} else {
							c = queryFromFile.charAt(i);
							cNext = queryFromFile.charAt(i + 1);

							if (c == '*' && cNext == '/') {
								endOfCommentFound = true;
								i = i + 2;
							} else {
								i++;
							}

						}
					}
					if (!lastCharWasWhitespace && queryNoComments.length() > 0) {
						lastCharWasWhitespace = true;
						queryNoComments.append(' ');
					}
				} else {
					// Not a comment, just add the character to the result.
					if (Character.isWhitespace(c)) {
						// Runs of whitespace collapse to one space. A comment between two runs
						// does not reset the flag.
						if (lastCharWasWhitespace) {
							// Skip multiple whitespace characters--replace with one space.
							// Skip to the next character.
							i++;
						} else {
							// First space.  Replace with a space and set the flag.
							lastCharWasWhitespace = true;
							queryNoComments.append(' ');
							// Skip to the next character.
							i++;
						}
					} else {
						lastCharWasWhitespace = false;
						queryNoComments.append(c);
						// Skip to the next character.
						i++;
					}
				}

			}
			
			logFile.logMessage("Query with comments stripped and multiple whitespace compressed to one space:");
			logFile.logMessage(queryNoComments.toString());
			
			String token;
			boolean tokenFound;

			// Remove any characters after the closing semicolon.
			// Validate that only select commands will be run.  Tokens are
			// delimited by white space and operator characters.
			for (i=0; i<queryNoComments.length(); ) {
			
			token = "";
			tokenFound = false;
			
			while (tokenFound == false && i < queryNoComments.length()) {
				
				c = queryNoComments.charAt(i);
				
				if (Character.isWhitespace(c)) {
					tokenFound = true;
					cleanQuery.append(c);
				} else if (c == ';') {
					// The semicolon itself is not copied, and any text after it is dropped.
					tokenFound = true;
					// Don't add any more characters.
					if (i < queryNoComments.length() - 1) {
						logFile.logMessage(
								queryNoComments.length() - i - 1 + 
								" characters found after end of query");
					    i = queryNoComments.length();  // No more processing
					}
				} else if (c == ',' || c == '(' || c == ')' || c == '=' ||
						   c == '<' || c == '>' || c == '!' || c == '+' || 
						   c == '-' || c == '*' || c == '/' || c == '%' || 
						   c == '&' || c == '|' || c == '^' || c == '~' || 
						   c == '\'' || c == '"' || c == '\\') {
					// Don't remove these delimiters from the query.
					tokenFound = true;
					cleanQuery.append(c);
				} else {
					// Not a delimiter, just add it to the token.
					token = token + c;
					cleanQuery.append(c);
				} // End of if/else if/else
				
				i++;
			
			} // End of while
			
			// Only the first non-empty token is tested for select. Empty tokens from leading
			// delimiters are skipped, so "(select" still passes.
			if (firstToken) {
				
				if (token.equalsIgnoreCase("select")) {
					selectFound = true;
				}
				
				if (!token.isEmpty()) {
					firstToken = false;
				}

			}
			
			// Matching is on whole tokens and ignores case, so a column named load is rejected
			// while updated passes.
			if (token.equalsIgnoreCase("insert") ||
				token.equalsIgnoreCase("update") ||
				token.equalsIgnoreCase("delete") ||
				token.equalsIgnoreCase("alter") ||
				token.equalsIgnoreCase("truncate") ||
				token.equalsIgnoreCase("create") ||
				token.equalsIgnoreCase("drop") ||
				token.equalsIgnoreCase("load") ||
				token.equalsIgnoreCase("import") ||
				token.equalsIgnoreCase("export") ||
				token.equalsIgnoreCase("copy")) {
				dataChangeCommandFound = true;
				logFile.logMessage(
						"Only select statements are allowed in data quality queries.  Found " +
						token + " at position " + (i - token.length()));
			} // End of if
			
		} // End of for


		// A data-changing keyword rejects the query even when it starts with select.
		if (dataChangeCommandFound) {
			return false;
		} else if (selectFound) {
			logFile.logMessage("Cleaned query: " + cleanQuery);
			return true;
		} else {
			logFile.logMessage("Query must start with \"select\"");
			return false;
		}

	} // End of validateAndCleanQuery method

}
