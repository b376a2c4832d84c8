package com.ralnoro.storage.jdbc.export;

import com.ralnoro.table.FormattedInterface;
import com.ralnoro.util.UncheckedException;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.io.Writer;
import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * This will export any TableModel, formatted or not, to any
 * RelationalExportInterface output format supported.
 * 
 */
public class RelationalTableModelExporter {

	protected final static String TABLE_MODEL_RELATIONAL_QUERY_RUNNER_CLASS_NAME = "TableModelRelationalQueryRunner";

	/**
	 * Convenience method to write the table model out to the stream. Includes
	 * all rows and columns.
	 * 
	 * @param tableModel
	 *            To export.
	 * @param w
	 *            To write to.
	 * @param handler
	 *            For file formatting.
	 */
	public static void writeToStream(TableModel tableModel, Writer w,
	                                 RelationalExportInterface handler) {

		writeToStream(tableModel, w, handler, getColumnIndexes(tableModel), 0, -1);
	}
	

	/**
	 * Convenience method to write the table model out to the stream.
	 * 
	 * @param tableModel
	 *            To export
	 * @param w
	 *            To write to
	 * @param handler
	 *            For file formatting
	 * @param startRow
	 *            Row number where we start.
	 * @param rowCount
	 *            Number of rows to export.
	 * @param forceRaw
	 *            If true, will not use formatted interface, even if available.
	 */
	public static void writeToStream(TableModel tableModel, Writer w,
	                                 RelationalExportInterface handler, int startRow,
	                                 int rowCount, boolean forceRaw) {
		writeToStream(tableModel, w, handler, startRow, rowCount, forceRaw, null);
	}
	
	/**
	 * Convenience method to write the table model out to the stream.
	 * 
	 * @param tableModel
	 *            To export
	 * @param w
	 *            To write to
	 * @param handler
	 *            For file formatting
	 * @param startRow
	 *            Row number where we start.
	 * @param rowCount
	 *            Number of rows to export.
	 * @param forceRaw
	 *            If true, will not use formatted interface, even if available.
	 * @param locale
	 * 			  The localized locale for the export.
	 */
	public static void writeToStream(TableModel tableModel, Writer w,
	                                 RelationalExportInterface handler, int startRow,
	                                 int rowCount, boolean forceRaw, Locale locale) {

		// Raw output is forced when the model cannot supply formatted values at all.
		if (forceRaw || !(tableModel instanceof FormattedInterface)) {
			forceRaw = true;
		}

		writeToStream(tableModel, w, handler, getColumnIndexes(tableModel), startRow, rowCount,
				forceRaw, locale);
	}
	

	/**
	 * Convenience method to write the table model out to the stream.
	 * 
	 * @param tableModel
	 *            To export
	 * @param w
	 *            To write to
	 * @param handler
	 *            For file formatting
	 * @param columns
	 *            Array of column indexes to export.
	 * @param startRow
	 *            Row number where we start.
	 * @param rowCount
	 *            Number of rows to export.
	 */
	public static void writeToStream(TableModel tableModel, Writer w,
	                                 RelationalExportInterface handler, int[] columns, int startRow,
	                                 int rowCount) {
		writeToStream(tableModel, w, handler, columns, startRow, rowCount, false);
	}

	/**
	 * Convenience method to write the table model out to the stream.
	 * 
	 * @param tableModel
	 *            To export
	 * @param w
	 *            To write to
	 * @param handler
	 *            For file formatting
	 * @param columns
	 *            Array of column indexes to export.
	 * @param startRow
	 *            Row number where we start.
	 * @param rowCount
	 *            Number of rows to export.
	 * @param forceRaw
	 *            If true, will not use formatted interface, even if available.
	 */
	public static void writeToStream(TableModel tableModel, Writer w,
	                                 RelationalExportInterface handler, int[] columns, int startRow,
	                                 int rowCount, boolean forceRaw) {
		writeToStream(tableModel, w, handler, columns, startRow, rowCount, forceRaw,
				null);
	}

	/**
	 * Convenience method to write the table model out to the stream.
	 * 
	 * @param tableModel
	 *            To export
	 * @param w
	 *            To write to
	 * @param handler
	 *            For file formatting
	 * @param columns
	 *            Array of column indexes to export.
	 * @param startRow
	 *            Row number where we start.
	 * @param rowCount
	 *            Number of rows to export.
	 * @param forceRaw
	 *            If true, will not use formatted interface, even if available.
	 * @param locale
	 *            The localized locale for the export.
	 */
	public static void writeToStream(TableModel tableModel, Writer w,
	                                 RelationalExportInterface handler, int[] columns, int startRow,
	                                 int rowCount, boolean forceRaw, Locale locale) {
		writeToStream(tableModel, w, handler, startRow, rowCount, forceRaw, locale,
				columns, null, null);
	}

	/**
	 * Writes the table model out to the stream.
	 * 
	 * @param tableModel
	 *            To export
	 * @param w
	 *            To write to
	 * @param handler
	 *            For file formatting
	 * @param startRow
	 *            Row number where we start.
	 * @param rowCount
	 *            Number of rows to export.
	 * @param forceRaw
	 *            If true, will not use formatted interface, even if available.
	 * @param locale
	 *            A locale
	 * @param ocolumns
	 *            Array of column indexes to export.
	 * @param header
	 *            Text used as a header for the file.
	 * @param footer
	 *            Text used as a footer for the file.
	 */
	public static void writeToStream(TableModel tableModel, Writer w,
	                                 RelationalExportInterface handler, int startRow,
	                                 int rowCount, boolean forceRaw, Locale locale, int[] ocolumns,
	                                 String[] header, String[] footer) {

		// if the user didn't specify the columns, we want to try
		// to export all of them.
		int[] columns = ocolumns;
		
		// A null column list means every column of the model, in model order.
		if (columns == null) {
			columns = getColumnIndexes(tableModel);
		}
		try {
			// One array is reused for the header line and every row, so the handler must not keep
			// a reference to it.
			Object lineData[] = new Object[columns.length];
			// validate row indices
			int nAvailableRows = tableModel.getRowCount();
			// A start past the end falls back to row zero instead of writing nothing.
			int firstRow = startRow >= nAvailableRows ? 0 : startRow;
			int stopRow;
			// A row count of -1 means all rows to the end of the model; other counts are clipped
			// to the available rows, e.g. start 8, count 5, 10 rows gives rows 8 and 9.
			if (rowCount == -1) {
				stopRow = nAvailableRows;
			} else {
				stopRow = startRow + rowCount > nAvailableRows ? nAvailableRows
						: startRow + rowCount;
			}
			// An Excel XML sheet declares its size in the file header: the header and footer lines
			// and the data rows after the column header row, and the columns.
			if (handler instanceof ExportExcelXMLInterface) {
				((ExportExcelXMLInterface) handler).setRowCount(stopRow - firstRow
						+ (header == null ? 0 : header.length) + (footer == null ? 0 : footer.length));
				((ExportExcelXMLInterface) handler).setColumnCount(columns.length);
			}
			w.write(handler.getFileHeader());
			if (header != null) {
				for (int i = 0; i < header.length; i++) {
					// Each header text is written as a row header with no cells, giving one line
					// per entry.
					w.write(handler.getLine(header[i], null));
				}
			}

			int columnCount = columns.length;
			for (int col = 0; col < columnCount; col++) {
				lineData[col] = tableModel.getColumnName(columns[col]);
			}
			w.write(handler.getColumnHeaderLine(lineData));

			boolean doFormatted = false;

			// If we are taking the data as Formatted, no need
			// for a ObjectToStringTransform in this class
			if (tableModel instanceof FormattedInterface && !forceRaw) {
				doFormatted = true;
			}

			Object obj = null;
			ObjectToStringTransform o2s = null;
			// The transform is only needed for raw values; formatted values arrive already as
			// display strings.
			if (!doFormatted) {
				if (locale != null) {
				 	o2s = new ObjectToStringTransform(locale);
				 } else {
					o2s = ObjectToStringTransform.defaultInstance;
				}
			}

			
			/* are we writing export file for 'VA Data Separation' feature? */
			boolean isVADSeparatedExport = tableModel.getClass().getName()
					.indexOf(TABLE_MODEL_RELATIONAL_QUERY_RUNNER_CLASS_NAME) != -1;

			for (int row = firstRow; row < stopRow; row++) {
				int colCount = columns.length;
				for (int col = 0; col < colCount; col++) {

					if (doFormatted) {
						obj = ((FormattedInterface) tableModel).getFormattedValueAt(
								row, columns[col]);
						lineData[col] = obj;

					} else if (tableModel instanceof FormattedInterface) {
						/*
						 * Here, we will try to take the unformatted value and
						 * convert the datetime to SAS if possible. If it's not
						 * a date, then we'll take the value (and the string it
						 * spits out) and treat it 'normally' (as below).
						 */
						try {
							Object unformattedValue = ((FormattedInterface) tableModel)
									.getUnformattedValueAt(row, columns[col]);
							Class dBreturnType = ((FormattedInterface) tableModel)
									.getUnformattedColumnClass(columns[col]);
							String format = ((FormattedInterface) tableModel)
									.getFormat(columns[col]);
							// The returned code selects the path below: -1 takes the model's
							// ordinary value, 3 takes the unformatted value as a number, and
							// anything else converts the value to a SAS date, time or datetime
							// number.
							int dataType = SAStoExcelUtil.getDataType(
									locale, dBreturnType, format);

							/* a DOUBLE NaN is exported as an empty cell */
							if (unformattedValue instanceof Double
									&& ((Double) unformattedValue).isNaN()) {
								// A NaN double is written as an empty cell rather than the text of
								// NaN.
								obj = "";

							} else {

								/* for 'VA Data Separation' every Double column
								 * is exported as a plain numeric, even
								 * DATE/DATETIME/TIME/OTHER.
								 */
								if (isVADSeparatedExport
										&& Double.class == dBreturnType) {
									dataType = SAStoExcelUtil.DATA_TYPE_NUMERIC;
								}
								
								obj = dataType == SAStoExcelUtil.DATA_TYPE_UNDEFINED ? o2s
										.transform(tableModel.getValueAt(row,
												columns[col])) : dataType == SAStoExcelUtil.DATA_TYPE_NUMERIC ? o2s.transform(unformattedValue)
										: o2s.transform(new Double(SAStoExcelUtil
												.getSASDateTimeValue(
														unformattedValue,
														dataType)));
							}
							lineData[col] = obj;
						} catch (Exception e) {

							obj = o2s.transform(tableModel.getValueAt(row,
									columns[col]));
							lineData[col] = obj;
						}

					} else {/* no formatted values */

						obj = o2s.transform(tableModel.getValueAt(row,
								columns[col]));
						lineData[col] = obj;
					}

					/* don't export left/right-justified blanks in cells */
					lineData[col] = lineData[col] == null ? "" : lineData[col].toString().trim();
				}

				// Data rows go through getColumnHeaderLine, which formats them as lines without a
				// row header.
				w.write(handler.getColumnHeaderLine(lineData));
			}

			if (footer != null) {
				for (int i = 0; i < footer.length; i++) {
					w.write(handler.getLine(footer[i], null));
				}
			}
			w.write(handler.getFileTrailer());
			w.flush();

		} catch (Exception e) {
			// An IllegalStateException is rethrown unchanged; any other failure, including an
			// IOException from the writer, is wrapped as unchecked.
			if (e instanceof IllegalStateException) {
				throw (IllegalStateException) e;
			}
			throw new UncheckedException(e, null);
		}

	}

	private static int[] getColumnIndexes(TableModel model) {
		// Returns null for a null model, which makes the caller fail when it reads the column
		// count.
		int[] allColumns = null;
		if (model != null) {
			allColumns = new int[model.getColumnCount()];
			for (int i = 0; i < allColumns.length; i++) {
				allColumns[i] = i;
			}
		}
		return allColumns;
	}
}
