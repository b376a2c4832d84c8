// Stand-in for the platform connection factory configuration: the servers of a logical server defined in metadata.
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.RepositoryFile;
import com.ralnoro.services.connection.Server;
import com.ralnoro.services.connection.omr.RemoteUtil;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Where the servers come from: the logical server's server components and their bridge
 * connections, looked up by the logical server's name in the metadata repository file; or the
 * one server given by host and port (its class id from the server component the URI names).
 */
public class PlatformConnectionFactoryConfiguration extends ConnectionFactoryConfiguration {
    private final LogicalServerInterface m_logicalServer;
    private final UserContextInterface m_poolAdmin;

    /** The servers of the logical server. */
    public PlatformConnectionFactoryConfiguration(LogicalServerInterface logicalServer) {
        super(null);
        m_logicalServer = logicalServer;
        m_poolAdmin = null;
    }

    /**
     * The one server of a logical server at host:port.
     *
     * @param uri the server component's URI (see RemoteUtil.composeURI)
     * @param direct whether to connect to the server itself rather than through a pool (always so here)
     */
    public PlatformConnectionFactoryConfiguration(LogicalServerInterface logicalServer, String uri, String host, int port,
                                                  boolean direct) {
        super(new Server[] { new BridgeServer(classID(logicalServer, uri, host, port), host, port) });
        m_logicalServer = logicalServer;
        m_poolAdmin = null;
    }

    /**
     * The servers of a pooled logical server, administered by a pool administrator.
     *
     * @param poolAdmin the pool administrator's user context
     * @param poolName the pool, null for the logical server's own
     * @param direct unused
     */
    public PlatformConnectionFactoryConfiguration(LogicalServerInterface logicalServer, UserContextInterface poolAdmin,
                                                  String poolName, boolean direct) {
        super(null);
        m_logicalServer = logicalServer;
        m_poolAdmin = poolAdmin;
    }

    /** The pool administrator, or null for an unpooled configuration. */
    public UserContextInterface getPoolAdministrator() { return m_poolAdmin; }

    public Server[] getServers() {
        Server[] servers = super.getServers();
        if (servers.length > 0 || m_logicalServer == null) {
            return servers;
        }
        RepositoryFile repos = RepositoryFile.current();
        if (repos == null) {
            return servers;
        }
        try {
            List<Server> list = repos.logicalServerServers(m_logicalServer.getName());
            return list.toArray(new Server[0]);
        } catch (Exception e) {
            return servers;
        }
    }

    /** Fails when the configuration names no server. */
    public void check() throws ConnectionFactoryException {
        if (getServers().length == 0) {
            String name = null;
            try {
                name = (m_logicalServer == null) ? null : m_logicalServer.getName();
            } catch (Exception e) {
                // the name only serves the message
            }
            throw new ConnectionFactoryException("No server with a bridge connection is defined for the logical server "
                                                 + name + ".");
        }
    }

    private static String classID(LogicalServerInterface logicalServer, String uri, String host, int port) {
        RepositoryFile repos = RepositoryFile.current();
        if (repos == null) {
            return null;
        }
        Element component = repos.find("ServerComponent", "Id", RemoteUtil.objectId(uri));
        if (component == null) {
            component = repos.componentAt(host, port);
        }
        return (component == null) ? null : component.getAttribute("ClassIdentifier");
    }
}
