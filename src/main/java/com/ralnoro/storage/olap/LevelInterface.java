package com.ralnoro.storage.olap;

/**
 * A level of a hierarchy; depth 0 is the top level.
 */
public interface LevelInterface {

    String getName() throws OLAPException;

    String getUniqueName() throws OLAPException;

    /**
     * Counted from the top of the hierarchy, so the top level returns 0.
     */
    int getDepth() throws OLAPException;

    int getMemberCount() throws OLAPException;

    MemberInterface[] getMembers() throws OLAPException;

    /**
     * @param index first member
     * @param length largest number of members, or -1 for all
     */
    MemberInterface[] getMembers(int index, int length) throws OLAPException;

    PropertyInterface[] getProperties() throws OLAPException;

    Filter getFilter() throws OLAPException;
}
