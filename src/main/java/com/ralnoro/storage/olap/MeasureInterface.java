package com.ralnoro.storage.olap;

/**
 * A measure of a cube.
 */
public interface MeasureInterface {

    String getName() throws OLAPException;

    /** @return the class of the measure's values, or null when unknown. */
    Class getDataType() throws OLAPException;
}
