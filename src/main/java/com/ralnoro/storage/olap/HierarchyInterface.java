package com.ralnoro.storage.olap;

/**
 * A hierarchy of a dimension: its levels, from the top down.
 */
public interface HierarchyInterface {

    DimensionInterface getDimension() throws OLAPException;

    /**
     * The levels from the top down, so the level at index 0 has depth 0.
     */
    LevelInterface[] getLevels() throws OLAPException;

    MemberInterface getTopMember() throws OLAPException;
}
