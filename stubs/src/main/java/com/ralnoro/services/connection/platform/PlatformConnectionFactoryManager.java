// Stand-in for the platform connection factory manager: one platform factory per configuration.
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryManager;

public class PlatformConnectionFactoryManager extends ConnectionFactoryManager {
    public static PlatformConnectionFactoryInterface getPlatformConnectionFactory(ConnectionFactoryConfiguration config)
        throws ConnectionFactoryException {
        return factory(config);
    }
}
