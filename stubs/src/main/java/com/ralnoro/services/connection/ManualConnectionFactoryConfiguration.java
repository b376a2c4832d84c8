// Stand-in for a connection factory configuration given a server or cluster by hand.
package com.ralnoro.services.connection;

public class ManualConnectionFactoryConfiguration extends ConnectionFactoryConfiguration {
    public ManualConnectionFactoryConfiguration(Server server) {
        super(new Server[] { server });
    }

    public ManualConnectionFactoryConfiguration(Cluster cluster) {
        super(cluster.getServers());
    }
}
