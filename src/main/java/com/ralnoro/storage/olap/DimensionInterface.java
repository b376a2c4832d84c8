/*
 * Describes a cube's dimension through its unique name, type code, default and other hierarchies,
 * and a Filter; each getter may throw OLAPException.
 */
package com.ralnoro.storage.olap;

/**
 * A dimension of a cube.
 */
public interface DimensionInterface {

    String getUniqueName() throws OLAPException;

    int getType() throws OLAPException;

    HierarchyInterface getDefaultHierarchy() throws OLAPException;

    HierarchyInterface[] getHierarchies() throws OLAPException;

    Filter getFilter() throws OLAPException;
}
