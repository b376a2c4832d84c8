package com.ralnoro.services.information.metadata;

/**
 * A location defined in metadata.
 */
public interface LocationInterface extends MetadataInterface {
}
