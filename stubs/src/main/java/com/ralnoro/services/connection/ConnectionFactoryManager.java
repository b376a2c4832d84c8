// Stand-in for the connection factory manager: one factory per configuration.
package com.ralnoro.services.connection;

import java.util.IdentityHashMap;
import java.util.Map;

public class ConnectionFactoryManager {
    private static final Map<ConnectionFactoryConfiguration, BridgeConnectionFactory> s_factories =
        new IdentityHashMap<ConnectionFactoryConfiguration, BridgeConnectionFactory>();

    protected ConnectionFactoryManager() {
    }

    public static ConnectionFactoryInterface getConnectionFactory(ConnectionFactoryConfiguration config)
        throws ConnectionFactoryException {
        return factory(config);
    }

    /** The java.util.logging logger name the factory of this configuration logs under. */
    public static String getConnectionFactoryLoggerName(ConnectionFactoryConfiguration config) {
        return ConnectionFactoryManager.class.getPackage().getName() + ".factory" + System.identityHashCode(config);
    }

    /** The factory of the configuration, made on first use. */
    protected static synchronized BridgeConnectionFactory factory(ConnectionFactoryConfiguration config)
        throws ConnectionFactoryException {
        if (config == null) {
            throw new ConnectionFactoryException("No connection factory configuration was given.");
        }
        BridgeConnectionFactory cxf = s_factories.get(config);
        if (cxf == null) {
            cxf = newFactory(config);
            s_factories.put(config, cxf);
        }
        return cxf;
    }

    private static BridgeConnectionFactory newFactory(ConnectionFactoryConfiguration config) {
        if (config instanceof com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration
            && ((com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration) config).getPoolAdministrator() != null) {
            return new BridgeConnectionFactory.Pooled(config);
        }
        return new BridgeConnectionFactory(config);
    }

    static synchronized void remove(ConnectionFactoryConfiguration config) {
        s_factories.remove(config);
    }
}
