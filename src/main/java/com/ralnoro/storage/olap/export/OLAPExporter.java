package com.ralnoro.storage.olap.export;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.jdbc.export.RelationalExportInterface;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.util.UncheckedException;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * All state is held in static fields shared by every call, so exports run one at a time: the
 * method that every overload reaches is synchronized on the class.
 */
@SASScope("ALL")
public class OLAPExporter {

  /**
   * Holds the last line produced by the exporter; it is reassigned before every write and carries
   * no meaning between calls.
   */
  private static String line = null;
	private static AxisInterface columnAxis = null;
	private static AxisInterface rowAxis = null;
	private static AxisInterface chaptersAxis = null;
	private static AxisInterface pagesAxis = null;
	private static AxisInterface sectionsAxis = null;
	private static AxisInterface slicersAxis = null;

	/**
	 * These four values are only the defaults used by the short overloads; the long overloads take
	 * their own parameters, which shadow these fields inside each method.
	 */
	private static int startRow = 0;
	private static int nRows = -1;
	private static boolean isRawData = false;
	private static boolean repeatLabels = true;

	/**
	 * Label-tracking state for suppressing repeated row labels; rebuilt by
	 * createLevelUniqueNamesList at the start of each export that has a row axis.
	 */
	private static String[] levelUniqueNamesForRows = null;
	private static String[] lastNonBlankRowLabels = null;
	private static String[] currentFullRowLabels = null;

	/**
	 * Writes the multidimensional result set to the passed outputstream using the appropriate formatter to produce the required result.
	 * Uses the default start row, row count, raw data and repeat labels settings.
	 * @param the multidimensional result set model
	 * @param the OutputStream where the generated contents will be written
	 * @param the result formatter
	 */
	public static void writeToStream(ResultSetInterface model, OutputStream stream, RelationalExportInterface exporter) {
		// default values are set at the top of this file as private variables
		writeToStream(model, stream, exporter, startRow, nRows, isRawData, repeatLabels);
	}

	/**
	 * Writes the multidimensional result set to the passed writer using the appropriate formatter to produce the required result.
	 * Uses the default start row, row count, raw data and repeat labels settings.
	 * @param the multidimensional result set model
	 * @param the Writer to which the content will be written
	 * @param the result formatter
	 */
	public static void writeToStream(ResultSetInterface model, Writer writer, RelationalExportInterface exporter) {
		// default values are set at the top of this file as private variables
		writeToStream(model, writer, exporter, startRow, nRows, isRawData, repeatLabels);
	}

	/**
	 * Writes the multidimensional result set to the passed outputstream using the appropriate formatter to produce the required result.
	 * @param the multidimensional result set model
	 * @param the OutputStream to which the contents will be written
	 * @param the result formatter
	 * @param the first row number (inclusive) to be included in the generated output
	 * @param the number of rows that will be in the generated output or -1 for all rows
	 * @param a flag to indicate whether raw or formatted data will be included in the output
	 * @param a flag to indicate whether or not repeated row labels will be repeated in the output (generally only valid for HTML)
	 */
	public static void writeToStream(ResultSetInterface model, OutputStream stream, RelationalExportInterface exporter,
			int startRow, int nRows, boolean isRawData, boolean repeatLabels) {
		// Autoflush is on, so each println-style flush also pushes to the stream; the final flush
		// in the main overload still runs either way.
		Writer writer = new PrintWriter(stream, true);
		writeToStream(model, writer, exporter, startRow, nRows, isRawData, repeatLabels);
	}

	/**
	 * Writes the multidimensional result set to the passed writer using the appropriate formatter to produce the required result.
	 * @param the multidimensional result set model
	 * @param the Writer to which the content will be written
	 * @param the result formatter
	 * @param the first row number (inclusive) to be included in the generated output
	 * @param the number of rows that will be in the generated output or -1 for all rows
	 * @param a flag to indicate whether raw or formatted data will be included in the output
	 * @param a flag to indicate whether or not repeated row labels will be repeated in the output (generally only valid for HTML)
	 */
	public static void writeToStream(ResultSetInterface model, Writer writer, RelationalExportInterface exporter,
			int startRow, int nRows, boolean isRawData, boolean repeatLabels) {
	  writeToStream(model, writer, exporter, startRow, nRows, isRawData, repeatLabels, null);
	}

	/**
	 * Writes the multidimensional result set to the passed writer using the appropriate formatter to produce the required result.
	 * @param the multidimensional result set model
	 * @param the Writer to which the content will be written
	 * @param the result formatter
	 * @param the first row number (inclusive) to be included in the generated output
	 * @param the number of rows that will be in the generated output or -1 for all rows
	 * @param a flag to indicate whether raw or formatted data will be included in the output
	 * @param a flag to indicate whether or not repeated row labels will be repeated in the output (generally only valid for HTML)
	 * @param a locale, required to transform data based on the locale when the isRawData flag is set to true, uses default otherwise
	 */
	public static void writeToStream(ResultSetInterface model, Writer writer, RelationalExportInterface exporter,
			int startRow, int nRows, boolean isRawData, boolean repeatLabels, Locale locale) {
	  writeToStream(model, writer, exporter, startRow, nRows, isRawData, repeatLabels, locale, null, null);
	}

  /**
   * Writes the multidimensional result set to the passed writer using the appropriate formatter to produce the required result.
   * @param the multidimensional result set model
   * @param the Writer to which the content will be written
   * @param the result formatter
   * @param the first row number (inclusive) to be included in the generated output
   * @param the number of rows that will be in the generated output or -1 for all rows
   * @param a flag to indicate whether raw or formatted data will be included in the output
   * @param a flag to indicate whether or not repeated row labels will be repeated in the output (generally only valid for HTML)
   * @param a locale, required to transform data based on the locale when the isRawData flag is set to true, uses default otherwise
   * @param headerLines as a String array
   * @param footerLines as a String array
   */

	public static synchronized void writeToStream(ResultSetInterface model, Writer writer, RelationalExportInterface exporter, int startRow,
	    int nRows, boolean isRawData, boolean repeatLabels, Locale locale, String[] headers, String[] footers) {

		// Any exception, including an IOException from the writer, is rethrown unchecked, so
		// callers see a single exception type and output written so far stays in the writer.
		try {
			// Step 1. Place verbatim content at the top of the document (if any)
			writer.write(exporter.getFileHeader());

			// Step 2. Write any custom headers
	    if(headers != null) {
	      for(int i = 0; i < headers.length; i++)
	        writer.write(exporter.getLine(headers[i], null));
	    }

	    ResultSetMetadataInterface metadata = null;
	    AxisInterface[] axis = null;

	    // If metadata or the axes cannot be read, both stay null; getAxis then leaves every axis
	    // null and both header and row writing become no-ops, so only file header, custom lines
	    // and trailer are written.
	    try {
				// Step 3. Get the result set metadata
				metadata = model.getResultSetMetadata();

				// Step 4. Get all axis
				axis = metadata.getAxes(0,-1);
	    } catch(OLAPException oe) {
				// nothing to do here at this time
			}

			// Step 5. Write the column axis header
			writeColumnHeaders(axis, writer, exporter, repeatLabels);

			// Step 6. Write the data rows
			writeRows(metadata, model, writer, exporter, startRow, nRows, isRawData, repeatLabels, locale);

			// Step 7: reset class variables
			resetAxisVars();

			// Step 8: Write any custom footers
      if(footers != null) {
        // Footers are written after resetAxisVars, so they must not depend on axis state.
        for(int i = 0; i < footers.length; i++)
          writer.write(exporter.getLine(footers[i], null));
      }

			// Step 9. Place verbatim content at the end of the document (if any)
			writer.write(exporter.getFileTrailer());

			// flush the writer
			writer.flush();
		} catch (Exception e) {
			throw new UncheckedException(e, null);
		}
	}

	/**
	 * Writes the column headers.<br><br>
	 * For example,<br>
	 *   Quarter     Year       Year<br>
	 * Region    Product   Dollar_Sales Margin<br>
	 *    US    Art       [Dollar_Sales] [Margin]<br>
	 * @param collection of axis
	 * @param the writer to which the content will be written
	 * @param the result formatter
	 * @param a flag to indicate whether or not repeated labels will be repeated in the output (generally only valid for HTML)
	 */
	private static void writeColumnHeaders(AxisInterface[] axis, Writer writer,RelationalExportInterface exporter,
			boolean repeatLabels) {
	  // Populates the static axis fields; writeRows calls getAxis again, so the axes are read
	  // twice per export.
	  getAxis(axis);

		// no column axis, nothing to do here
		int rowDepth = 0;
		// Without a column axis neither branch runs and no header lines are written at all.
		int nColumnsInAcross = 0;
		if( (columnAxis != null) && (rowAxis == null) ){
		  // determine the number of columns displayed across the page (measures when there is no row axis)
			try {
				nColumnsInAcross = columnAxis.getTupleCount();
			} catch (OLAPException oe) {
			}
			// For axis hierarchies
			rowDepth = 1;
			// One leading blank column stands in for the row labels, e.g. 3 measures give 1 + 3 =
			// 4 cells per line.
			int nColumns = rowDepth + nColumnsInAcross;
			// Object array containing header labels of both column axis and row axis
			Object[] rowValues = new Object[nColumns];
			String[] headers = null;

			// Write the column axis headers
			writeColumnAxisHeaders(nColumns, rowDepth, nColumnsInAcross, rowValues, headers,
					 writer, exporter, repeatLabels);
		} else if( (columnAxis != null) && (rowAxis != null)){
  			// determine the number of columns displayed across the page (measures when there is no row axis)
  			try {
  				// rowDepth is the number of row axis levels; the first rowDepth cells of every
  				// line carry row labels and the rest carry one cell per column tuple.
  				rowDepth = rowAxis.getAxisHeaders().length;
  				nColumnsInAcross = columnAxis.getTupleCount();
  			} catch (OLAPException oe) {
  			}

  			// For example 2 row levels and 5 column tuples give 7 cells per line.
  			int nColumns = rowDepth + nColumnsInAcross;
  			// Object array containing header labels of both column axis and row axis
  			Object[] rowValues = new Object[nColumns];
  			String[] headers = null;

  			// Write the column axis headers
  			writeColumnAxisHeaders(nColumns, rowDepth, nColumnsInAcross, rowValues, headers,
  					writer, exporter, repeatLabels);

        // Now write the row axis headers i.e. first header line look like
      // Quarter Closing Pr. Opening Pr. Occ. Office Type Total Occ.
      // ******************************************************************
			try {
				headers = rowAxis.getAxisHeaders();
			} catch (OLAPException oe) {
			}

			// Bounded by headers.length as well, but headers stays null if getAxisHeaders fails
			// here.
			for(int level = 0; level < rowDepth && level < headers.length; level++) {
				rowValues[level] = headers[level];
			}

			// now clear the column axes names
			for( int column = rowDepth; column < nColumns; column++ ){
					// Only the row axis level names go on this line; the cells above the data
					// columns stay blank.
					rowValues[column] = "";
			}

			// reset measure label value if nRows axes include measures in a tuple.
			int measureElementIndex = Util.INVALID_MEASURE_ELEMENT_INDEX;
			// When the row axis has tuples, tuple 0 is taken as representative of
			// which element position holds the measure.
			try {
	            if (rowAxis.getTupleCount() > 0)
	            measureElementIndex = com.ralnoro.storage.olap.export.Util.getMeasureElementIndex(rowAxis.getTuple(0).getElements(0, -1));
      } catch (OLAPException e) {
	             throw new UncheckedException(e, null);
      }
			if (measureElementIndex != Util.INVALID_MEASURE_ELEMENT_INDEX){
			    // The measure's element index is used directly as a label column, blanking the
			    // level name in that column.
			    rowValues[measureElementIndex] = "";
			}

			// get the header line from the formatter object
			line = exporter.getColumnHeaderLine(rowValues);
			// The line is written after all column axis header lines, so it is the last header
			// line directly above the data.
			try{
				writer.write(line);
			} catch (Exception e) {
				throw new UncheckedException(e, null);
			}
		}
	}

	/**
	 * Gets and assigns the column axis header labels from columnAxis collection using passed arguments and writes the
	 * header line produced by the exporter's getColumnHeaderLine method.
	 * Used by method writeColumnHeaders
	 * @param total columns : rowDepth + nColumnsInAcross
	 * @param rowDepth : number of row axis levels
	 * @param nColumnsInAcross : Number of measures i.e. the tuple count
	 * @param rowValues: array of type Object containing all data required to create a row in export file
	 * @param the result formatter
	 * @param the writer to which the content will be written
	 * @param a flag to indicate whether or not repeated labels will be repeated in the output (generally only valid for HTML)
	 */
	private static void writeColumnAxisHeaders(int nColumns, int rowDepth,int nColumnsInAcross,
			Object[] rowValues, String[] headers, Writer writer, RelationalExportInterface exporter,
			boolean repeatLabels) {

		// create other variables required to write the column axis headers
			// For column axis hierarchies
			int axis0Depth = 0;
			// These stay at their defaults if any lookup fails; axis0Depth 0 then makes the loop
			// below write no header lines.
			TupleInterface[] tuples = null;
			String[] uniqueLevelNames = null;
			int measureElementIndex = Util.INVALID_MEASURE_ELEMENT_INDEX;

			try {
				headers = columnAxis.getAxisHeaders();
				axis0Depth = columnAxis.getAxisHeaders().length;
				tuples = columnAxis.getTuples(0, -1);
				uniqueLevelNames = columnAxis.getUniqueLevelNames();
				// When the column axis has tuples, tuple 0 is taken as representative.
				if (columnAxis.getTupleCount() > 0)
				measureElementIndex = com.ralnoro.storage.olap.export.Util.getMeasureElementIndex(columnAxis.getTuple(0).getElements(0, -1));
			} catch (OLAPException oe) {
				// nothing to do here at this time
			}

		// One output line per column axis level, e.g. Quarter on the first line and Year on the
		// second.
		for (int i = 0; i < axis0Depth && i < headers.length; i++) {
			int columnCounter = 0;
			// Only the last row-label cell gets the column level name, to the left of its labels;
			// on the level that holds the measure it stays blank.
			for (int level = 0; level < rowDepth; level++,columnCounter++) {
				if(level+1 >= rowDepth && i != measureElementIndex){
					rowValues[columnCounter] = headers[i];
				} else {
					rowValues[columnCounter] = "";
				}
			}
			TupleElementInterface[] elements = null, prevTupleElements = null;
			int span = 0;
			int spanDepth = 0;
			TupleElementType tupleElementType = null;
			for (int tupleIndex = 0; tupleIndex < nColumnsInAcross; tupleIndex++, columnCounter++) {
				try {
					elements = tuples[tupleIndex].getElements(0, -1);
						boolean found = false;
						for (int j = 0; j < elements.length; j++){
							// in case it's a total and we are looking at axis0 we simply check for the axisIndex
							tupleElementType = elements[j].getType();
							// Totals and subtotals have no element at the deeper levels, so their
							// label is shown only on the first header line.
							if (uniqueLevelNames[i].equals(elements[j].getUniqueLevelName())
									|| ((tupleElementType == TupleElementType.TOTAL) && (i == 0)) 
									|| ((tupleElementType == TupleElementType.SUBTOTAL) && (i == 0))){
								String label = elements[j].getLabel();
								if(label != null)
									label = label.trim();
								if (!repeatLabels)
								    {
									// With repeatLabels off, the label is written only at the
									// first column its member covers; other columns are blank.
									if (elements[j].getMinimumCoordinate() == tupleIndex){
                                        rowValues[columnCounter] = label;
                                    } else {
                                        rowValues[columnCounter] = "";
                                    }
								}else{
                                    rowValues[columnCounter] = label;
								}
								found = true;
								break;
							}
						}
						// Columns whose tuple has no element at this level get a blank, so stale
						// labels from earlier lines are cleared.
						if(!found){
							rowValues[columnCounter] = "";
						}
				} catch (OLAPException oe) {
				}
			}

			// get the header line from the formatter object
	    	line = exporter.getColumnHeaderLine(rowValues);
			try{
				writer.write(line);
			} catch (Exception e) {
				throw new UncheckedException(e, null);
			}
		}
	}

	/**
	 * Writes the data, by calling either writeRow(metadata, model, writer, exporter, i, nColumnsInAcross, rowValues, isRawData, locale) or
	 * writeRow(metadata, model, writer, exporter, i, rowDepth, nColumnsInAcross, tuples, rowValues, isRawData, repeatLabels, locale) based on the case.
	 * @param metadata the result set metadata
	 * @param model the multidimensional result set model
	 * @param writer to which contents are written
	 * @param the result formatter
	 * @param starting row of interest
	 * @param nRows number of rows of interest
	 * @param a flag to indicate whether raw or formatted data will be included in the output
	 * @param a flag to indicate whether or not repeated row labels will be repeated in the output (generally only valid for HTML)
	 * @param a locale, required to transform data based on the locale when the isRawData flag is set to true, uses default otherwise
	 */
	private static void writeRows(ResultSetMetadataInterface metadata,
			ResultSetInterface model, Writer writer, RelationalExportInterface exporter,
			int startRow, int nRows, boolean isRawData, boolean repeatLabels, Locale locale){

		// The axes are fetched again rather than passed in, so this method works from the metadata
		// alone.
		AxisInterface[] axis = null;
		try {
			axis = metadata.getAxes(0,-1);
		} catch(OLAPException oe) {
			// nothing to do here at this time
		}

	    getAxis(axis);

		TupleInterface[] tuples = null;
		// Handling case when no row axis exists.  A single data row will be printed
		// The header rows have already been created by function writeColumnHeaders
		// based on columnAxis only
		int rowDepth = 0;
		int nColumnsInAcross = 0;
        // With no row axis exactly one data line is written at row coordinate 0, and startRow and
        // nRows are ignored.
        if( (columnAxis != null) && (rowAxis == null) ){
			try {
				rowDepth = 1;
				nColumnsInAcross = columnAxis.getTupleCount();
			} catch(OLAPException oe) {
				// we'll use the default values set above
			}
			int nColumns = rowDepth + nColumnsInAcross;
			Object[] rowValues = new Object[nColumns];
			// The first cell is blank so the data line lines up under the header line's row-label
			// column.
			writeRow(metadata,model,writer, exporter, 0, nColumnsInAcross, rowValues, isRawData, locale);
		}
        else if( (columnAxis != null) && (rowAxis != null) ){
			try {
				rowDepth = rowAxis.getAxisHeaders().length;
				nColumnsInAcross = columnAxis.getTupleCount();
			} catch (OLAPException oe) {
			}

			int nColumns = rowDepth + nColumnsInAcross;
			// create the array and call affine method to print the line
			Object[] rowValues = new Object[nColumns];

			// If the tuples cannot be read they stay null and tuples.length below throws.
			try {
				// get the boundaries of the rows
				tuples = rowAxis.getTuples(0,-1);
			} catch(OLAPException oe) {
				 // default values set
			}

			// Gives an inclusive range, e.g. startRow 10, nRows 5 over 100 tuples gives rows 10 to
			// 14.
			int[] boundaries = getBoundaries(startRow, nRows, tuples.length );

			// Create the text string used to check if the label for the current tuple is a repetition
			// or a new (different) value
      createLevelUniqueNamesList(rowDepth, tuples);

			// write the actual data
			for(int i=boundaries[0]; i <= boundaries[1]; i++) {
				// rowValues is reused for every line, so each call must fill every cell before
				// writing.
				writeRow(metadata, model, writer, exporter, i, rowDepth, nColumnsInAcross, tuples, rowValues, isRawData, repeatLabels, locale);
			}
		}
	}

	/**
	 * Gets the values of the data cells and writes the line produced by the exporter's getColumnHeaderLine method.
	 * Used by method writeRows when no row axis exists
	 * @param metadata the result set metadata
	 * @param model the multidimensional result set model
	 * @param writer to which contents are written
	 * @param the result formatter
	 * @param i : row coordinate of cell from which value is required
	 * @param nColumnsInAcross : Number of measures i.e. the tuple count
	 * @param rowValues array containing all pieces data required to create a row in export file
	 * @param a flag to indicate whether raw or formatted data will be included in the output
	 * @param a locale, required to transform data based on the locale when the isRawData flag is set to true, uses default otherwise
	 */
	private static void writeRow(ResultSetMetadataInterface metadata, ResultSetInterface model, Writer writer, RelationalExportInterface exporter,
      int i, int nColumnsInAcross, Object[] rowValues, boolean isRawData, Locale locale) {

    // Cell 0 holds no row label because there is no row axis.
    int columnCounter = 0;
    rowValues[columnCounter] = "";
    columnCounter++;

    // These are scratch values passed to getDataCellValues, which sets the coordinates itself; the
    // ordinal passed in is never read back.
    long cellOrdinal = 0L;
    int[] tupleCoordinates = new int[3];

    for (int column = 0; column < nColumnsInAcross; column++, columnCounter++) {
      getDataCellValues(metadata, model, tupleCoordinates, cellOrdinal,
            column, i, columnCounter, rowValues, isRawData, locale);

    }

    // now write the data itself
    // get the data row from the formatter object
    line = exporter.getColumnHeaderLine(rowValues);
    try {
      writer.write(line);
    } catch (Exception _e) {
      throw new UncheckedException(_e, null);
    }
  }

	/**
	 * Gets and assigns the row labels from the row tuple elements and the data cell values, then writes the line
	 * produced by the exporter's getColumnHeaderLine method. Whether repeated labels are blanked is based on the passed flag.
	 * Called when row axis exists.
	 * @param metadata the result set metadata
	 * @param model the multidimensional result set model
	 * @param writer to which contents are written
	 * @param the result formatter
	 * @param i : row coordinate of cell from which value is required
	 * @param rowDepth : number of row axis levels
	 * @param nColumnsInAcross : Number of measures i.e. the tuple count
	 * @param tuples array
	 * @param String rowValues array containing all pieces data required to create a row in export file
	 * @param a flag to indicate whether raw or formatted data will be included in the output
	 * @param a flag to indicate whether or not repeated row labels will be repeated in the output (generally only valid for HTML)
	 * @param a locale, required to transform data based on the locale when the isRawData flag is set to true, uses default otherwise
	 */
private static void writeRow(ResultSetMetadataInterface metadata, ResultSetInterface model, Writer writer, RelationalExportInterface exporter,
      int i, int rowDepth, int nColumnsInAcross, TupleInterface[] tuples, Object[] rowValues, boolean isRawData, boolean repeatLabels, Locale locale) {
  // If the elements cannot be read, elements stays null and getRowLabelForColumn returns blank
  // labels for this row.
  TupleElementInterface[] elements = null;

  try {
    // get the row tuple elements
    elements = tuples[i].getElements(0, -1);
  } catch (OLAPException oe) {
  }

  // collect the row labels into the rowValues array
  int columnCounter = 0;
  // Labels are taken level by level in order, because repeat detection for a level compares
  // against the labels already stored for the levels above it.
  for (int level = 0; level < rowDepth; level++, columnCounter++) {
    rowValues[columnCounter] = getRowLabelForColumn(elements, level, repeatLabels);
  }

  long cellOrdinal = 0L;
  int[] tupleCoordinates = new int[3];

  // now the actual data
  for (int column = 0; column < nColumnsInAcross; column++, columnCounter++) {
    // Data cells start at column rowDepth, after the row labels.
    getDataCellValues(metadata, model, tupleCoordinates, cellOrdinal
        , column, i, columnCounter, rowValues, isRawData, locale);
  }

  // now write the data itself
  // get the data row from the formatter object
  line = exporter.getColumnHeaderLine(rowValues);
  try {
    writer.write(line);
  } catch (Exception e) {
    throw new UncheckedException(e, null);
  }
  }

	/**
	 * Gets the value from the data cell and stores it, trimmed, in rowValues
	 * @param metadata the result set metadata
	 * @param model the multidimensional result set model
	 * @param int[] tupleCoordinates: This has three components(column, row and page coordinates in that order)
	 * @param cellOrdinal Cell identifier of the cell from which value is required
	 * @param column column coordinate of cell from which value is required
	 * @param i row coordinate of cell from which value is required
	 * @param columnCounter used to access the location of array rowValues
	 * @param String rowValues array containing all pieces data required to create a row in export file
	 * @param a flag to indicate whether raw or formatted data will be included in the output
   * @param a locale, required to transform data based on the locale when the isRawData flag is set to true, uses default otherwise
	 */
	private static void getDataCellValues(ResultSetMetadataInterface metadata, ResultSetInterface model,
			int[] tupleCoordinates, long cellOrdinal, int column, int i,
			int columnCounter, Object[] rowValues, boolean isRawData, Locale locale) {
		// set the column coordinate
		tupleCoordinates[0] = column;
		// set the row coordinate
		tupleCoordinates[1] = i;
		// set the page coordinate
		tupleCoordinates[2] = 0;
		// If the ordinal cannot be computed, it stays 0 and the first cell of the result set is
		// read instead.
		try {
			cellOrdinal = OLAPUtil.calculateCellOrdinal(metadata, tupleCoordinates);
		} catch (OLAPException oe) {
			// we'll use the default values set above
		}
    Object cell = null;
    // Raw values are converted to text with the given locale, or the default transform when none
    // is given; otherwise the model's own formatted text is used.
    if(isRawData){
      // when isRawData is true then the locale passed has to be used to prepare export data
      try{
        ObjectToStringTransform objectTransform = null;
        if(locale != null)
          objectTransform = new ObjectToStringTransform(locale);
        else
          objectTransform = ObjectToStringTransform.defaultInstance;

        // Reads a one-cell range, from cellOrdinal to cellOrdinal, and keeps its only element.
        cell = model.getCells(cellOrdinal, cellOrdinal)[0];
        rowValues[columnCounter] = objectTransform.transform(cell);
      }catch(OLAPException oe) {
        // we'll use the default values set above
      }
    } else {
      try {
        cell = model.getFormattedCells(cellOrdinal,cellOrdinal)[0];
        rowValues[columnCounter] = cell;
      } catch(OLAPException oe) {
        // we'll use the default values set above
      }
    }
		// If both reads fail, the cell keeps the value left in rowValues by the previous line; a
		// null cell is written as empty text.
		cell = null;
		rowValues[columnCounter] =  rowValues[columnCounter] == null ? "" : rowValues[columnCounter].toString().trim();
	}

  /**
   * Create the text string used to check if the label for the current tuple is a repetition
   * or a new (different) value.
   * @param rowDepth
   * @param tuples
   */
  private static void createLevelUniqueNamesList(int rowDepth, TupleInterface[] tuples) {
    // Does nothing when tuples is null or empty or rowDepth is 0, which leaves the label arrays from any
    // earlier export in place.
    if(rowDepth > 0 && tuples != null && tuples.length > 0) {
      try {
        // Level names come from tuple 0's axis and are indexed by level, so they must be in the
        // same order as the row axis headers.
        levelUniqueNamesForRows = tuples[0].getAxis().getUniqueLevelNames();
      } catch (OLAPException e1) {
      }
      lastNonBlankRowLabels = new String[rowDepth];
      currentFullRowLabels = new String[rowDepth];
      // Both arrays start as empty strings so that the first row never counts as a repeat.
      for(int i = 0; i < rowDepth; i++)
        lastNonBlankRowLabels[i] = currentFullRowLabels[i] = "";
    }
  }

  /**
   * Returns the label for the tuple at the current level
   * @param elements
   * @param level
   * @param repeatLabels use to determine if labels are repetitive or not
   * @return
   */
  private static String getRowLabelForColumn(TupleElementInterface[] elements, int level, boolean repeatLabels) {
    // The label stays blank if no element matches this level, e.g. the deeper levels of a total
    // row.
    String rowLabel = "";

    // Each element's level is matched by name, so elements may come in any order within the tuple.
    if(elements != null && level >= 0) {
      // search through the tuple array to vertically align the axis hierarchy labels
      int nElements = elements.length;
      String uniqueLevelName = null;
      TupleElementType tupleElementType = null;
      TupleElementInterface tupleElement = null;
      for(int i = 0; i < nElements; i++) {
        tupleElement = elements[i];
        uniqueLevelName = null;
        try {
          uniqueLevelName = tupleElement.getUniqueLevelName();
        } catch (OLAPException e1) {
        }
        if(uniqueLevelName != null) {
          try {
            tupleElementType = tupleElement.getType();
          } catch (OLAPException e1) {
            throw new UncheckedException(e1, null);
          }

          // Totals and subtotals are labelled only in the first column.
          if(uniqueLevelName.equals(levelUniqueNamesForRows[level]) ||
              ((tupleElementType == TupleElementType.TOTAL) && (level == 0)) ||
              ((tupleElementType == TupleElementType.SUBTOTAL) && (level == 0))) {
            rowLabel = "";
            try {
              rowLabel = tupleElement.getLabel();
              if(rowLabel != null)
                rowLabel = rowLabel.trim();
              break;
            } catch (OLAPException e) {
              // we'll use the blank rowLabel
              break;
            }
          }
        }
      }

      // a missing label is treated as blank
      if(rowLabel == null)
        rowLabel = "";

      // store the row label as an element of the non-repeated hierarchical upto and including the current level
      currentFullRowLabels[level] = rowLabel;

      // check for a repeated label, if required, and if the label is not blank
      if( ! repeatLabels && ! rowLabel.equalsIgnoreCase("")) {
        // repeated labels are not required, check whether the current label is repeated
        if(isRepeatedRowLabel(rowLabel, level))
          rowLabel = "";
      }

		  // if current label is valid, update the list of lastNonBlankRowLabels
      if( ! rowLabel.equalsIgnoreCase("") && ! isRepeatedRowLabel(rowLabel, level))
        updateLastNonBlankRowLabels(rowLabel, level);
    }
    return rowLabel;
  }

  /**
   * A label counts as repeated only if it equals the last shown label at this level and every
   * level above still has the same label; e.g. Q1 under 2001 and then Q1 under 2002 is not a
   * repeat.
   */
  private static boolean isRepeatedRowLabel(String rowLabel, int level) {
    boolean isRepeatedRowLabel = false;

    if(rowLabel != null && level >= 0) {
      String lastNonBlankRowLabel = lastNonBlankRowLabels[level];

      if(lastNonBlankRowLabel != null && lastNonBlankRowLabel.equals(rowLabel)) {
        isRepeatedRowLabel = true;

        for(int i = (level - 1); i >= 0; i--) {
          if( ! lastNonBlankRowLabels[i].equals(currentFullRowLabels[i])) {
            isRepeatedRowLabel = false;
            break;
          }
        }
      }
    }
    return isRepeatedRowLabel;
  }

  /**
   * Update the last non repeated row labels at the current level upto which a label has been found
   * Used only for repeated labels.
   * Labels at the lower levels are removed or set to empty strings. This is to handle
   * subtotals and totals
   */
  private static void updateLastNonBlankRowLabels(String rowLabel, int level) {
    // Setting a level clears every deeper level, so after a new parent label the next child label
    // is always shown.
    if(rowLabel != null && level >= 0) {
      int nLabels = lastNonBlankRowLabels.length;
      if(level < nLabels) {
        lastNonBlankRowLabels[level] = rowLabel;
        for(int i = level + 1; i < nLabels; i++)
          lastNonBlankRowLabels[i] = "";
      }
    }
  }

	/**
	 * Gets the boundaries of the row for which data has to be exported.
	 * Used by method writeRows
	 * @param starting row of interest
	 * @param nRows number of rows of interest or -1 for all rows
	 * @param nTuples : number of rows
	 */
	private static int[] getBoundaries(int startRow, int nRows, int nTuples){
		// create the lower and upper boundaries (0 index based)
		int first, last;
		// A negative startRow falls back to 0; one at or past the end gives an empty range.
		if (startRow > 0){
			first = startRow;
		}else{
			first = 0;
		}
		// If the requested count runs past the end or is not positive, e.g. -1, the range is
		// clamped to the last tuple; with 0 tuples this gives first 0 and last -1, so no rows are
		// written.
		if (nRows > 0 && (first + nRows) <= nTuples){
			last = first + nRows - 1;
		}else{
			last = nTuples - 1;
		}
		// Create an int Array containing the lower and upper bound for rows
		int[] boundaries = new int[2];
		boundaries[0] = first;
		boundaries[1] = last;

		return boundaries;
	}

  /**
   * Clears every axis first so an axis missing from this result set is never left over from an
   * earlier call.
   */
  private static void getAxis(AxisInterface[] axis) {
	resetAxisVars();

	if (axis != null) {
    try {
      int nAxis = axis.length;

      for(int axisIndex = 0; axisIndex < nAxis; axisIndex++) {
        // axis numbers: -1 slicer, 0 column, 1 row, 2 page, 3 section, 4 chapter
        switch(axis[axisIndex].getAxisNumber()) {
          // Axis numbers outside -1 to 4 are ignored; a second axis with the same number replaces
          // the first.
          case -1:{
        	slicersAxis = axis[axisIndex];
        	break;
          }
          case 0:{
        	columnAxis = axis[axisIndex];
        	break;
          }
          case 1:{
        	rowAxis = axis[axisIndex];
        	break;
          }
          case 2:{
        	pagesAxis = axis[axisIndex];
        	break;
          }
          case 3:{
        	sectionsAxis = axis[axisIndex];
        	break;
          }
          case 4:{
        	chaptersAxis = axis[axisIndex];
        	break;
          }
        }
      }
    }
	  catch(OLAPException oe) {
        	// nothing to do here at this time, we'll just exit
      }
	}
  }

  /**
   * Reset the static class variable values for the AxisInterfaces used to generate a multidimensional report
   */
  private static void resetAxisVars() {
    columnAxis = null;
    rowAxis = null;
    chaptersAxis = null;
    pagesAxis = null;
    sectionsAxis = null;
    slicersAxis = null;
  }
}
