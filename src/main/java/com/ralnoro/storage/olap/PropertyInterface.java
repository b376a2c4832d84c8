package com.ralnoro.storage.olap;

/**
 * A property of the members of a level.
 */
public interface PropertyInterface {

    String getName() throws OLAPException;
}
