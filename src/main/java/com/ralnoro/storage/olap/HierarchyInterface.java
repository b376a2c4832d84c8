package com.ralnoro.storage.olap;

import java.util.Date;

/**
 * A hierarchy of a dimension: its levels, from the top down.
 */
public interface HierarchyInterface {

    String getName() throws OLAPException;

    String getUniqueName() throws OLAPException;

    String getLabel() throws OLAPException;

    String getDescription() throws OLAPException;

    int getStructure() throws OLAPException;

    int getMemberCount() throws OLAPException;

    DimensionInterface getDimension() throws OLAPException;

    CubeInterface getCube() throws OLAPException;

    LevelInterface[] getLevels() throws OLAPException;

    MemberInterface[] getMembers() throws OLAPException;

    MemberInterface getDefaultMember() throws OLAPException;

    MemberInterface getTopMember() throws OLAPException;

    MemberInterface[] getTopMembers() throws OLAPException;

    Filter getFilter() throws OLAPException;

    MetadataInterface getMetadata() throws OLAPException;

    Date getCreationDateTime() throws OLAPException;

    Date getUpdateDateTime() throws OLAPException;
}
