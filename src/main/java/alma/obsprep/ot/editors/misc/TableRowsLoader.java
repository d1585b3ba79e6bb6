package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

/**
 * Abstract class to load a set of table rows.
 */
public abstract class TableRowsLoader {

	/** Separator string for erroneous file support */
	private static final String LINESEPARATOR = "--";

	/**
	 * Parse line and populate internal list.
	 * 
	 * @param values
	 * String array containing values from line (not-null)
	 * @param parseErrors
	 * StringBuffer to append parse error messages to (not-null)
	 */
	public abstract void parse(String[] values, StringBuffer parseErrors);
	
	/**
	 * Initialiaze the internal list
	 */
	public abstract void init();
	
	/**
	 * Load ASCII file <code>file</code> that contains one row per line.<br>
	 * From each row, binds column together using <code>separator</code> to read
	 * the values.
	 * 
	 * @param file
	 *            the ASCII file containing the list of items to import.
	 * @param separator
	 *            string used to split line
	 * @throws IOException
	 *             when a reading exception occurs
	 * @return a <code>boolean</code> indicating if list was read-ok (no parse
	 *         error at all) or not
	 */
	public boolean loadList(File file, String separator) throws IOException {
		boolean fileReadOkay = true; // Assumes file will be read-ok
		// Rows from an earlier load are dropped before reading, so a load replaces rather than
		// appends.
		init();
		StringBuffer parseErrors = new StringBuffer();
		LineNumberReader lineNumberReader = null;
		String line = null;
		try {
			// When the file has a "--" line, reading starts after it. Line numbers still count
			// from the top of the file in both cases.
			lineNumberReader = preparedReader(file);
			do {
				line = lineNumberReader.readLine();
				if (line == null)
					break;
				// Trimming first means indented "#" lines are also treated as comments.
				line = line.trim();
				// Do not try to parse empty lines or comment lines
				if (line.equals("") || line.startsWith("#"))
					continue;
				// Errors are cleared for each line, so each warning lists only the errors of that
				// one line.
				parseErrors.setLength(0);
				parseValues(line, separator, parseErrors);
				if (parseErrors.length() > 0) {
					Log.logger(this).warning(
							"Errors while reading line "
									+ lineNumberReader.getLineNumber()
									+ " of list file:\n"
									+ parseErrors.toString());
					// One bad line makes the result false, but the remaining lines are still read.
					fileReadOkay = false;
				}
			} while (line != null);
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException stops reading at once. Rows added before it stay in the
			// list.
			Log.logger(this).warning(
					"Error while reading line "
							+ lineNumberReader.getLineNumber() + " of list file");
			fileReadOkay = false;
		} finally {
			if (lineNumberReader != null)
				lineNumberReader.close();
		}
		return fileReadOkay;
	}

	/**
	 * If the <code>File</code> argument contains a line beginning with
	 * <code>LINESEPARATOR</code>, return a <code>LineNumberReader</code> object
	 * and set the reading line just after the <code>LINESEPARATOR</code> line.
	 * 
	 * @param file
	 *            the ASCII file to read for entries.
	 * @throws IOException
	 * @return the indented <code>LineNumberReader</code>.
	 */
	protected LineNumberReader preparedReader(File file) throws IOException {
		// Everything up to and including the first "--" line is skipped as header text.
		LineNumberReader result = new LineNumberReader(new FileReader(file));
		String line;
		do {
			line = result.readLine();
			if (line == null)
				break;
			if (line.startsWith(LINESEPARATOR))
				return result;
		} while (line != null);
		// Separator was not found : escape
		result.close();
		result = new LineNumberReader(new FileReader(file));
		return result;
	}

	/**
	 * @param line
	 *            line from which parse values and then, populate internal list
	 *            from which we will import targets.
	 * @param separators
	 *            regular expression used to split line
	 * @param parseErrors
	 *            StringBuffer to append parse error messages to (not-null)
	 */
	protected void parseValues(String line,String separators, StringBuffer parseErrors) {
		String[] stringArray = null;
		try {
			// The separator is a regular expression. An invalid pattern is recorded as a parse
			// error and the line is skipped. Trailing empty fields are dropped, so "a,b,," splits
			// into ["a","b"].
			stringArray = line.split(separators);
		} catch (Exception e) {
			parseErrors.append(e + "\n");
			return;
		}
		// Get rid of useless part in string
		for (int i = 0; i < stringArray.length; i++)
			stringArray[i] = stringArray[i].trim();
		parse(stringArray,parseErrors);
	}
}
