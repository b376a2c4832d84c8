package com.ralnoro.services.information.metadata;

/**
 * A connection defined in metadata.
 */
public interface ConnectionInterface extends MetadataInterface {
}
