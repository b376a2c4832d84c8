package com.ralnoro.services.information.metadata;

/**
 * A person defined in metadata.
 */
public interface PersonInterface extends MetadataInterface {
}
