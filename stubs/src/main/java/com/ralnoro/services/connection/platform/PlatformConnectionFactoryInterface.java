// Stand-in for the platform connection factory: connects for signed-in users.
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.Credential;
import com.ralnoro.services.user.UserContextInterface;

public interface PlatformConnectionFactoryInterface extends ConnectionFactoryInterface {
    /** A connection with the user's identity for the servers' authentication domain. */
    ConnectionInterface getConnection(UserContextInterface user) throws ConnectionFactoryException;

    ConnectionInterface getConnection(Credential credential) throws ConnectionFactoryException;
}
