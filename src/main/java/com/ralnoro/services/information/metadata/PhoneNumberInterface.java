package com.ralnoro.services.information.metadata;

/**
 * A phone number defined in metadata.
 */
public interface PhoneNumberInterface extends MetadataInterface {
}
