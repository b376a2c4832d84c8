package com.ralnoro.storage.olap;

/**
 * A schema of an OLAP server: a named group of cubes.
 */
public interface SchemaInterface {

    String getName() throws OLAPException;

    CubeInterface[] getCubes() throws OLAPException;

    Filter getFilter() throws OLAPException;
}
