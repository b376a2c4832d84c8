package com.ralnoro.storage.olap;

import java.util.Date;

/**
 * A member of a level.
 */
public interface MemberInterface {

    String getName() throws OLAPException;

    String getUniqueName() throws OLAPException;

    String getLabel() throws OLAPException;

    String getDescription() throws OLAPException;

    int getType() throws OLAPException;

    int getChildCount() throws OLAPException;

    LevelInterface getLevel() throws OLAPException;

    DimensionInterface getDimension() throws OLAPException;

    CubeInterface getCube() throws OLAPException;

    /** @return the parent, or null for a root member. */
    MemberInterface getParentMember() throws OLAPException;

    MemberInterface[] getChildren() throws OLAPException;

    PropertyInterface[] getProperties() throws OLAPException;

    Filter getFilter() throws OLAPException;

    MetadataInterface getMetadata() throws OLAPException;

    Date getCreationDateTime() throws OLAPException;

    Date getUpdateDateTime() throws OLAPException;
}
