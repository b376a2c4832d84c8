package com.ralnoro.services.information.metadata;

/**
 * A relational key defined in metadata.
 */
public interface RelationalKeyInterface extends MetadataInterface {
}
