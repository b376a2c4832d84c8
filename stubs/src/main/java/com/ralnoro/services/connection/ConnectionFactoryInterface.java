// Stand-in for a connection factory.
package com.ralnoro.services.connection;

public interface ConnectionFactoryInterface {
    ConnectionInterface getConnection(String user, String password) throws ConnectionFactoryException;

    /** A connection for a user in an authentication domain (null for the server's own domain). */
    ConnectionInterface getConnection(String user, String password, String domain) throws ConnectionFactoryException;

    ConnectionFactoryAdminInterface getAdminInterface() throws ConnectionFactoryException;
}
