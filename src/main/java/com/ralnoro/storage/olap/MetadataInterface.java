package com.ralnoro.storage.olap;

import java.util.Locale;

/**
 * Browses the metadata of an OLAP server: every lookup takes a {@link Filter} of restrictions.
 */
public interface MetadataInterface {

    /**
     * RemoteMetadata accepts either a session, used as it is, or a server connection, for which it
     * makes or shares a session.
     */
    Object getConnection() throws OLAPException;

    void setConnection(Object connection) throws OLAPException;

    /**
     * When this is null, RemoteMetadata creates sessions in the JVM's default locale.
     */
    Locale getLocale() throws OLAPException;

    SchemaInterface[] getSchemas() throws OLAPException;

    SchemaInterface[] getSchemas(Filter filter) throws OLAPException;

    CubeInterface[] getCubes(Filter filter) throws OLAPException;

    CubeInterface getCube(Filter filter) throws OLAPException;

    DimensionInterface[] getDimensions(Filter filter) throws OLAPException;

    DimensionInterface getDimension(Filter filter) throws OLAPException;

    HierarchyInterface[] getHierarchies(Filter filter) throws OLAPException;

    HierarchyInterface getHierarchy(Filter filter) throws OLAPException;

    LevelInterface[] getLevels(Filter filter) throws OLAPException;

    LevelInterface getLevel(Filter filter) throws OLAPException;

    MeasureInterface[] getMeasures(Filter filter) throws OLAPException;

    PropertyInterface[] getProperties(Filter filter) throws OLAPException;

    /**
     * @param start first matching member to return
     * @param count largest number of members, or -1 for all
     */
    MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException;
}
