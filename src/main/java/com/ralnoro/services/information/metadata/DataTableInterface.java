package com.ralnoro.services.information.metadata;

/**
 * A data table defined in metadata.
 */
public interface DataTableInterface extends MetadataInterface {
}
