package com.ralnoro.storage.olap;

/**
 * An ordered set of members, one position on an axis.
 */
public interface TupleInterface {

    AxisInterface getAxis() throws OLAPException;

    /** @return the zero-based position of the tuple on its axis. */
    int getTupleIndex() throws OLAPException;

    /** @return the number of elements in the tuple. */
    int getTupleDepth() throws OLAPException;

    /**
     * index runs from 0 to getTupleDepth() - 1; OLAPUtil checks the depth before each call.
     */
    TupleElementInterface getElement(int index) throws OLAPException;

    /**
     * @param index first element
     * @param count number of elements, or -1 for all from index
     */
    TupleElementInterface[] getElements(int index, int count) throws OLAPException;
}
