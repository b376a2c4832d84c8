package com.ralnoro.storage.olap;

/**
 * A member of a level.
 */
public interface MemberInterface {

    String getUniqueName() throws OLAPException;

    String getLabel() throws OLAPException;

    LevelInterface getLevel() throws OLAPException;

    /** @return the parent, or null for a root member. */
    MemberInterface getParentMember() throws OLAPException;

    MemberInterface[] getChildren() throws OLAPException;

    Filter getFilter() throws OLAPException;
}
