package com.ralnoro.services.information.metadata;

/**
 * A deployed server component defined in metadata.
 */
public interface ServerComponentInterface extends ServerInterface {
}
