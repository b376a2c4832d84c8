package com.ralnoro.storage.olap;

import java.util.Date;

/**
 * A cube: dimensions and measures.
 */
public interface CubeInterface {

    String getName() throws OLAPException;

    String getUniqueName() throws OLAPException;

    String getLabel() throws OLAPException;

    String getDescription() throws OLAPException;

    String getType() throws OLAPException;

    Date getCreationDateTime() throws OLAPException;

    Date getUpdateDateTime() throws OLAPException;

    boolean isDrillThroughEnabled() throws OLAPException;

    SchemaInterface getSchema() throws OLAPException;

    DimensionInterface[] getDimensions() throws OLAPException;

    MeasureInterface[] getMeasures() throws OLAPException;

    Filter getFilter() throws OLAPException;

    MetadataInterface getMetadata() throws OLAPException;
}
