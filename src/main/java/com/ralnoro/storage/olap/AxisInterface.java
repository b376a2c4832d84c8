package com.ralnoro.storage.olap;

/**
 * An axis of a result: columns (0), rows (1), pages (2), ...; -1 is the slicer axis.
 */
public interface AxisInterface {

    ResultSetMetadataInterface getResultSetMetadata() throws OLAPException;

    int getAxisNumber() throws OLAPException;

    /**
     * The number of tuples on this axis.
     */
    int getTupleCount() throws OLAPException;

    /**
     * @param index first tuple
     * @param count number of tuples, or -1 for all from index
     */
    TupleInterface[] getTuples(int index, int count) throws OLAPException;

    /**
     * index counts the same way as the index of getTuples.
     */
    TupleInterface getTuple(int index) throws OLAPException;

    /** @return one header (level caption) per tuple position. */
    String[] getAxisHeaders() throws OLAPException;

    String[] getUniqueLevelNames() throws OLAPException;
}
