package com.ralnoro.storage.olap;

/**
 * A property of the members of a level.
 */
public interface PropertyInterface {

    String getName() throws OLAPException;

    String getLabel() throws OLAPException;

    String getDescription() throws OLAPException;

    int getType() throws OLAPException;

    /** @return the class of the property's values, or null when unknown. */
    Class getDataType() throws OLAPException;

    LevelInterface getLevel() throws OLAPException;

    MemberInterface getMember() throws OLAPException;

    Filter getFilter() throws OLAPException;

    MetadataInterface getMetadata() throws OLAPException;
}
