package com.ralnoro.services.information.metadata;

/**
 * A email defined in metadata.
 */
public interface EmailInterface extends MetadataInterface {
}
