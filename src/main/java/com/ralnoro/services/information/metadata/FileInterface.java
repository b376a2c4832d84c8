package com.ralnoro.services.information.metadata;

/**
 * A file defined in metadata.
 */
public interface FileInterface extends MetadataInterface {
}
