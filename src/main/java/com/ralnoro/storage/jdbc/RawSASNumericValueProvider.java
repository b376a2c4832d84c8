package com.ralnoro.storage.jdbc;

/**
 * Provides raw SAS numeric values by row and column.
 */
public interface RawSASNumericValueProvider
{

    /**
     * Get the raw numeric value for the specified row and column.
     *
     * @param row The specified row.
     * @param col the specified column.
     *
     * @return The raw numeric value for the specified row and column.
     */
    public Double getRawSASNumericValue(final int row, final int col);
}
