// Stand-in for the connection factory configuration: the servers a factory connects to.
package com.ralnoro.services.connection;

public class ConnectionFactoryConfiguration {
    private Server[] m_servers;

    protected ConnectionFactoryConfiguration(Server[] servers) {
        m_servers = servers;
    }

    /** The servers tried in order, never null. */
    public Server[] getServers() { return (m_servers == null) ? new Server[0] : m_servers.clone(); }
}
