package com.ralnoro.services.information.metadata;

/**
 * A membership of an identity in a group defined in metadata.
 */
public interface IdentityMembershipInterface extends MetadataInterface {
}
