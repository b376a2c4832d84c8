// Stand-in for the administration view of a connection factory.
package com.ralnoro.services.connection;

public interface ConnectionFactoryAdminInterface {
    /** Closes every connection of the factory and drops the factory. */
    void shutdown();
}
