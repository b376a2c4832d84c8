package com.ralnoro.storage.olap;

import java.util.Date;

/**
 * A dimension of a cube.
 */
public interface DimensionInterface {

    String getName() throws OLAPException;

    String getUniqueName() throws OLAPException;

    String getLabel() throws OLAPException;

    String getDescription() throws OLAPException;

    int getType() throws OLAPException;

    int getMemberCount() throws OLAPException;

    /** @return the cube, or null for a shared dimension. */
    CubeInterface getCube() throws OLAPException;

    HierarchyInterface getDefaultHierarchy() throws OLAPException;

    HierarchyInterface[] getHierarchies() throws OLAPException;

    MemberInterface[] getMembers() throws OLAPException;

    Filter getFilter() throws OLAPException;

    MetadataInterface getMetadata() throws OLAPException;

    Date getCreationDateTime() throws OLAPException;

    Date getUpdateDateTime() throws OLAPException;
}
