package com.ralnoro.storage.flattened.sasmdx;

import java.sql.SQLException;
import java.util.List;

/**
 * One row of a flattened MDX result: its formatted values and
 * its raw values. Columns are numbered from 1, as in JDBC.
 */
class Row {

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
        this.formattedValues = formattedValues;
        this.rawValues = rawValues;
    }

    private static void checkRange(int column, int count, int size) throws SQLException {
        if (column < 1 || count < 0 || column - 1 + count > size) {
            throw new SQLException("Column " + column + " is out of range: the row holds " + size + " values.");
        }
    }

    /** @return the raw values of count columns from column on */
    Object[] getValues(int column, int count) throws SQLException {
        checkRange(column, count, rawValues.size());
        return rawValues.subList(column - 1, column - 1 + count).toArray();
    }

    /** @return the formatted values of count columns from column on */
    String[] getFormattedValues(int column, int count) throws SQLException {
        checkRange(column, count, formattedValues.length);
        String[] values = new String[count];
        System.arraycopy(formattedValues, column - 1, values, 0, count);
        return values;
    }
}
