package com.ralnoro.services.information.metadata;

/**
 * A library defined in metadata.
 */
public interface SASLibraryInterface extends MetadataInterface {
}
