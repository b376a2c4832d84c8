package com.ralnoro.services.information.metadata;

/**
 * A login defined in metadata.
 */
public interface LoginInterface extends MetadataInterface {
}
