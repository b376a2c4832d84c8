package com.ralnoro.storage.olap;

import java.util.Map;

/**
 * One member of a tuple on an axis of a result.
 */
public interface TupleElementInterface {

    TupleInterface getTuple() throws OLAPException;

    /** @return the index of this element within its tuple. */
    int getTupleElementIndex() throws OLAPException;

    /** @return the unique name of the member. */
    String getName() throws OLAPException;

    String getLabel() throws OLAPException;

    String getUniqueLevelName() throws OLAPException;

    /** @return the number of levels between the member's level and the root. */
    int getLevelDepth() throws OLAPException;

    int getChildCount() throws OLAPException;

    boolean isDrilledDown() throws OLAPException;

    /** @return true when the member also covers the previous tuple (same parent). */
    boolean isContinued() throws OLAPException;

    /** @return true when the element comes from the slicer (WHERE) axis. */
    boolean isContextual() throws OLAPException;

    Map getProperties() throws OLAPException;

    String getFormat() throws OLAPException;

    TupleElementType getType() throws OLAPException;

    /** @return the first tuple coordinate covered by the same member. */
    int getMinimumCoordinate() throws OLAPException;

    /**
     * Set by OLAPUtil.calculateMinMaxCoordinates; calculateSpan reads the value back, so it must
     * be returned unchanged.
     */
    void setMinimumCoordinate(int minimumCoordinate) throws OLAPException;

    /** @return the last tuple coordinate covered by the same member. */
    int getMaximumCoordinate() throws OLAPException;

    void setMaximumCoordinate(int maximumCoordinate) throws OLAPException;

    /** @return the number of tuples this element covers in formatted headers. */
    int getSpan() throws OLAPException;

    /**
     * 0 for every element of a run but the first, so each header cell is drawn once per run.
     */
    void setSpan(int span) throws OLAPException;

    /** @return the number of tuple positions this element covers in formatted headers. */
    int getSpanDepth() throws OLAPException;

    /**
     * Above 1 only for the last element of a tuple shorter than the deepest tuple on its axis.
     */
    void setSpanDepth(int spanDepth);
}
