package com.ralnoro.storage.flattened.sasmdx;

import java.sql.SQLException;
import java.util.List;

/**
 * One row of a flattened MDX result: its formatted values and
 * its raw values. Columns are numbered from 1, as in JDBC.
 */
class Row {

    private final int cellValueFormat;
    private final String[] formattedValues;
    private final List rawValues;

    /**
     * @param index the zero-based row number
     * @param cellValueFormat one of the FlattenResultSet.FORMAT_ values the row was read with
     * @param formattedValues the formatted value of each column
     * @param dataTypes the data type code of each column's cell
     * @param rawValues the raw values, empty when the format reads none
     */
    Row(int index, int cellValueFormat, String[] formattedValues, int[] dataTypes, List rawValues) {
        this.cellValueFormat = cellValueFormat;
        this.formattedValues = formattedValues;
        this.rawValues = rawValues;
    }

    /**
     * Rejects 0, negatives and columns past the end. Columns are one-based, so column 1 reads
     * index 0.
     */
    private static void checkRange(int column, int size) throws SQLException {
        if (column < 1 || column > size) {
            throw new SQLException("Column " + column + " is out of range: the row holds " + size + " values.");
        }
    }

    /**
     * @param format the cell value format the caller reads in
     * @return the value of the column: its raw value when the row was read in one of the raw
     *         formats, with or without empty rows, else its formatted value
     */
    Object[] getValues(int column, int format) throws SQLException {
        // Only the four raw formats hold raw values. Any other format the row was read with gives
        // the formatted value, whatever format the caller passes.
        if (cellValueFormat != FlattenResultSet.FORMAT_RAW
            && cellValueFormat != FlattenResultSet.FORMAT_RAWANDFORMATTED
            && cellValueFormat != FlattenResultSet.FORMAT_RAWNOEMPTY
            && cellValueFormat != FlattenResultSet.FORMAT_RAWANDFORMATTEDNOEMPTY) {
            return getFormattedValues(column, format);
        }
        // Checked against the raw list's own size, not against the formatted array's length.
        checkRange(column, rawValues.size());
        return new Object[] { rawValues.get(column - 1) };
    }

    /**
     * @param format the cell value format the caller reads in
     * @return the formatted value of the column
     */
    String[] getFormattedValues(int column, int format) throws SQLException {
        checkRange(column, formattedValues.length);
        return new String[] { formattedValues[column - 1] };
    }
}
