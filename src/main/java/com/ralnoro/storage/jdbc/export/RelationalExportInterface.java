package com.ralnoro.storage.jdbc.export;

/**
 * An output format for relational (row and column) exports: the exporters write
 * the file header, then one line per header text, column header and data row,
 * then the file trailer.
 * 
 */
public interface RelationalExportInterface {

	/**
	 * A string that goes at the beginning of the file.
	 * 
	 * @return the file header string.
	 */
	public String getFileHeader();

	/**
	 * Gets the column header line (also used for data lines without a row header).
	 * 
	 * @param columnData The data for the line.
	 * 
	 * @return The line, complete with its delimiters.
	 */
	public String getColumnHeaderLine(Object[] columnData);

	/**
	 * Formats a line based on the inputs (includes row header, as needed).
	 * 
	 * @param rowHeader The row header, or null for none.
	 * @param lineData The data for the line, or null for none.
	 * 
	 * @return The line, complete with its delimiters.
	 */
	public String getLine(Object rowHeader, Object[] lineData);

	/**
	 * A string that goes at the end of the file.
	 * 
	 * @return the file trailer string.
	 */
	public String getFileTrailer();
}
