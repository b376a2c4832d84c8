/*
 * Describes a cube by its name, dimensions and measures; each getter may throw OLAPException.
 */
package com.ralnoro.storage.olap;

/**
 * A cube: dimensions and measures.
 */
public interface CubeInterface {

    String getName() throws OLAPException;

    DimensionInterface[] getDimensions() throws OLAPException;

    MeasureInterface[] getMeasures() throws OLAPException;
}
