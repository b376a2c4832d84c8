package com.ralnoro.storage.jdbc.export;

import com.ralnoro.util.transforms.ObjectToStringTransform;

/**
 * Formats according to "SpreadsheetML" which spells out how the XML will look
 * for an Excel document.
 * 
 * Write this out to a file ending in ".xml" and it will open in Excel.
 * 
 */
public class RelationalExcelXMLExporter implements ExportExcelXMLInterface {
	/**
	 * Both counts default to zero until set, and are only read when the worksheet header is built.
	 */
	private int rowCount;
	private int columnCount;

	public RelationalExcelXMLExporter() {}

	/**
	 * A string that goes at the beginning of the file. This includes the
	 * workbook header, the style definitions and the worksheet header.
	 * 
	 * @return The file header string.
	 */
	public String getFileHeader() {
		StringBuffer fileHeader = new StringBuffer();

		fileHeader.append(getWorkbookHeader());
		fileHeader.append(getStyleDefinitions());
		// The order matters: the workbook element opens first, styles must sit inside it, then the
		// worksheet and table open for the rows.
		fileHeader.append(getWorksheetHeader());

		return fileHeader.toString();
	}

	/**
	 * Gets the column header line.
	 * 
	 * @param The data for the line.
	 * 
	 * @return The header line as an Excel XML row.
	 */
	public String getColumnHeaderLine(Object[] columnData) {
		return getLine(null, columnData);
	}

	/**
	 * A string that goes at the end of the file.
	 * 
	 * @return the file trailer string.
	 */
	public String getFileTrailer() {
		StringBuffer trailer = new StringBuffer();

		// Closes in reverse order of getFileHeader, table and worksheet before the workbook.
		trailer.append(getWorksheetTrailer());
		trailer.append(getWorkbookTrailer());

		return trailer.toString();
	}

	/**
	 * Formats a line based on the inputs (includes row header, as needed).
	 * 
	 * @param The row header
	 * @param The data for the line.
	 * 
	 * @return The line as an Excel XML row.
	 */
	public String getLine(Object rowHeader, Object[] lineData) {
		// The capacity is only a starting size guess; the buffer grows as needed.
		StringBuffer line = (lineData != null) ? new StringBuffer(lineData.length *4) : new StringBuffer();

		
		line.append("<Row>\n");
		
		// The row header, when present, becomes the first cell of the row.
		if (rowHeader != null) {
			line.append("<Cell><Data ss:Type=\"String\">");
			writeString(rowHeader.toString(), line);
			line.append("</Data></Cell>");
		}
		
		if (lineData != null) {

			for (int i = 0; i < lineData.length; i++) {
				// A null cell is skipped entirely, so later cells shift left by one column in the
				// sheet.
				if (lineData[i] != null) {
					line.append("<Cell><Data ss:Type=\"String\">");
					writeString(lineData[i].toString(), line);
					line.append("</Data></Cell>");
				}
			}
		}

		line.append("</Row>\n");
		
		return line.toString();
	}

	/**
	 * Sets the number of data rows.
	 * 
	 * @param count The number of rows.
	 */
	public void setRowCount(int count) {
		rowCount = count;
	}

	/**
	 * Sets the number of columns.
	 * 
	 * @param count The number of columns.
	 */
	public void setColumnCount(int count) {
		columnCount = count;
	}
	
	/**
	 * Appends the string to a buffer, with XML special characters escaped.
	 * 
	 * @param string The text to write.
	 * @param line The buffer to append to.
	 */
	protected void writeString(String string, StringBuffer line) {
		// All five XML special characters are escaped so cell text cannot break the markup; for
		// example a<b becomes a&lt;b.
		int length = string.length();
		for (int i = 0; i < length; i++) {
			char c = string.charAt(i);
			switch (c) {
			case '&':
				line.append("&amp;");
				break;
			case '<':
				line.append("&lt;");
				break;
			case '>':
				line.append("&gt;");
				break;
			case '"':
				line.append("&quot;");
				break;
			case '\'':
				line.append("&apos;");
				break;
			default:
				line.append(c);
			}
		}
	}
	
	/**
	 * Builds the XML declaration and the opening workbook element.
	 * 
	 * @return The workbook header XML.
	 */
	protected String getWorkbookHeader() {
		StringBuffer workbookHeader = new StringBuffer();

		workbookHeader
				.append("<?xml version=\"1.0\"?>\n")
				.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"\n")
				.append(" xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n")
				.append(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n")
				.append(" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"\n")
				.append(" xmlns:html=\"http://www.w3.org/TR/REC-html40\">\n");

		return workbookHeader.toString();
	}

	/**
	 * Builds the style definitions.
	 * 
	 * @return The style definition XML.
	 */
	protected String getStyleDefinitions() {
		StringBuffer styleDefinitions = new StringBuffer();

		styleDefinitions
				.append(" <Styles>\n")
				.append("  <Style ss:ID=\"Default\" ss:Name=\"Normal\">\n")
				.append("   <Alignment ss:Vertical=\"Bottom\"/>\n")
				.append("   <Borders/>\n")
				.append("   <Font/>\n")
				.append("   <Interior/>\n")
				.append("   <NumberFormat/>\n")
				.append("   <Protection/>\n")
				.append("  </Style>\n")
				.append(" </Styles>\n");

		return styleDefinitions.toString();
	}

	/**
	 * Builds the opening worksheet and table elements.
	 * 
	 * @return The row and column definitions.
	 */
	protected String getWorksheetHeader() {
		StringBuffer worksheetHeader = new StringBuffer();

		// The expanded row count is the data row count plus one for the column header row, so
		// setRowCount and setColumnCount must be called before getFileHeader.
		worksheetHeader
				.append(" <Worksheet ss:Name=\"Sheet1\">\n")
				.append("  <Table ss:ExpandedColumnCount=\"").append(
						columnCount).append("\" ss:ExpandedRowCount=\"").append(
						rowCount + 1).append("\" x:FullColumns=\"1\"\n").append(
						"   x:FullRows=\"1\">\n");

		return worksheetHeader.toString();
	}

	/**
	 * Builds the closing table and worksheet elements.
	 * 
	 * @return The end of the table definition.
	 */
	protected String getWorksheetTrailer() {
		StringBuffer worksheetTrailer = new StringBuffer();

		worksheetTrailer.append("   </Table>\n").append("  </Worksheet>\n");

		return worksheetTrailer.toString();
	}

	/**
	 * Builds the closing workbook element.
	 * 
	 * @return End of the workbook.
	 */
	protected String getWorkbookTrailer() {

		return "</Workbook>\n";
	}

	/**
	 * Returns the string version of the Object.
	 * 
	 * @param The Object to make a string out of.
	 * 
	 * @return The string representation.
	 */
	protected String objectToString(Object o) {
		return (String) ObjectToStringTransform.defaultInstance.transform(o);
	}
}
