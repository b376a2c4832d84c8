// Stand-in for the bridge library's cluster: a group of servers tried in turn.
package com.ralnoro.services.connection;

public class Cluster {
    private final Server[] m_servers;

    private Cluster(Server[] servers) {
        m_servers = servers.clone();
    }

    /** @param servers the members; @param policy the balancing policy (only the order is used here). */
    public static Cluster getInstance(Server[] servers, int policy) {
        return new Cluster(servers);
    }

    public Server[] getServers() { return m_servers.clone(); }
}
