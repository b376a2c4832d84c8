package com.ralnoro.services.information.metadata;

/**
 * A logical server defined in metadata: the object a server component serves, grouping the
 * servers of one type.
 */
public interface LogicalServerInterface extends MetadataInterface {
}
