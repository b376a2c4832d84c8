package com.ralnoro.services.information.metadata;

/**
 * A association of a column with a key column defined in metadata.
 */
public interface KeyAssociationInterface extends MetadataInterface {
}
