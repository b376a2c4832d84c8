// Stand-in for a connection factory.
package com.ralnoro.services.connection;

public interface ConnectionFactoryInterface {
    ConnectionInterface getConnection(String user, String password) throws ConnectionFactoryException;

    ConnectionFactoryAdminInterface getAdminInterface();
}
