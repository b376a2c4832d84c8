package com.ralnoro.storage.olap;

/**
 * The axes, tuples and elements of a result.
 */
public interface ResultSetMetadataInterface {

    ResultSetInterface getResultSet() throws OLAPException;

    AxisInterface getAxis(int index) throws OLAPException;

    /**
     * @param index first axis (-1 for the slicer axis)
     * @param count number of axes, or -1 for all from index
     */
    AxisInterface[] getAxes(int index, int count) throws OLAPException;

    TupleInterface[] getTuples(int axisNumber, int index, int count) throws OLAPException;

    /**
     * tupleCoordinate picks the tuple on the axis; index and count pick elements within that
     * tuple.
     */
    TupleElementInterface[] getElements(int axisNumber, int tupleCoordinate, int index, int count)
            throws OLAPException;
}
