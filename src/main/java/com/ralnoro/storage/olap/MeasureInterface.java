package com.ralnoro.storage.olap;

import java.util.Date;

/**
 * A measure of a cube.
 */
public interface MeasureInterface {

    String getName() throws OLAPException;

    String getUniqueName() throws OLAPException;

    String getLabel() throws OLAPException;

    String getDescription() throws OLAPException;

    /** @return the class of the measure's values, or null when unknown. */
    Class getDataType() throws OLAPException;

    int getAggregator() throws OLAPException;

    String getUnit() throws OLAPException;

    CubeInterface getCube() throws OLAPException;

    Filter getFilter() throws OLAPException;

    MetadataInterface getMetadata() throws OLAPException;

    Date getCreationDateTime() throws OLAPException;

    Date getUpdateDateTime() throws OLAPException;
}
