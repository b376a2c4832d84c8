package com.ralnoro.storage.jdbc.export;

/**
 * A relational export format for Excel XML (SpreadsheetML), whose sheet declares its size in
 * the file header: the counts must be set before the header is asked for.
 */
public interface ExportExcelXMLInterface extends RelationalExportInterface {

	/**
	 * Sets the number of rows that follow the column header row.
	 * 
	 * @param count The number of rows.
	 */
	public void setRowCount(int count);

	/**
	 * Sets the number of columns.
	 * 
	 * @param count The number of columns.
	 */
	public void setColumnCount(int count);
}
