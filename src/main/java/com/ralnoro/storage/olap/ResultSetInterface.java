package com.ralnoro.storage.olap;

/**
 * The cells of a result, addressed by ordinal: the first axis varies fastest.
 */
public interface ResultSetInterface {

    ResultSetMetadataInterface getResultSetMetadata() throws OLAPException;

    /**
     * DataCache derives this as a product of tuple counts, so a result with an empty axis has 0
     * cells.
     */
    long getCellCount() throws OLAPException;

    /** @param endCell the last cell, or -1 for the last cell of the result */
    Object[] getCells(long startCell, long endCell) throws OLAPException;

    /** @param endCell the last cell, or -1 for the last cell of the result */
    String[] getFormattedCells(long startCell, long endCell) throws OLAPException;

    void setCells(long startCell, long endCell, Object[] cellValues) throws OLAPException;

    void setFormattedCells(long startCell, long endCell, String[] cellValues) throws OLAPException;

    void close() throws OLAPException;
}
