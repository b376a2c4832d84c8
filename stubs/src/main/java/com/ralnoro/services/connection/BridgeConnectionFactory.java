// Stand-in for the bridge connection factory: opens a TCP connection to each configured server in turn.
package com.ralnoro.services.connection;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdOMRConnection;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryInterface;
import com.ralnoro.services.information.MetadataAuthServer;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A connection is made to the first configured server that accepts a TCP connection on its host
 * and port and takes the client (a stopped server refuses it); the connection's object names that
 * server, and the interface helpers narrow it to stand-ins working on the server's state. A user
 * signs on with the password of a Login of the repository file or a one-time password issued by
 * the authentication server; a credential names its user alone.
 */
public class BridgeConnectionFactory implements PlatformConnectionFactoryInterface, ConnectionFactoryAdminInterface {
    /** Milliseconds allowed for the TCP connect. */
    private static final int CONNECT_TIMEOUT = 5000;

    private final ConnectionFactoryConfiguration m_config;
    private final List<Connection> m_connections = new ArrayList<Connection>();

    protected BridgeConnectionFactory(ConnectionFactoryConfiguration config) {
        m_config = config;
    }

    public ConnectionInterface getConnection(String user, String password) throws ConnectionFactoryException {
        return connect(user, password, null, true);
    }

    public ConnectionInterface getConnection(String user, String password, String domain) throws ConnectionFactoryException {
        return connect(user, password, domain, true);
    }

    public ConnectionInterface getConnection(UserContextInterface user) throws ConnectionFactoryException {
        if (user == null) {
            throw new ConnectionFactoryException("No user context was given for the connection.");
        }
        Server[] servers = m_config.getServers();
        String domain = (servers.length > 0) ? servers[0].getDomain() : null;
        List<?> identities;
        try {
            identities = user.getIdentitiesByDomain(domain, true, null);
        } catch (Exception e) {
            throw new ConnectionFactoryException("The user's identities cannot be read: " + e.getMessage(), e);
        }
        if (identities == null || identities.isEmpty()) {
            throw new ConnectionFactoryException("The user has no identity for the domain " + domain + ".");
        }
        UserIdentityInterface identity = (UserIdentityInterface) identities.get(0);
        return connect((String) identity.getPrincipal(), (String) identity.getCredential(), identity.getDomain(), true);
    }

    public ConnectionInterface getConnection(Credential credential) throws ConnectionFactoryException {
        if (credential == null) {
            throw new ConnectionFactoryException("No credential was given for the connection.");
        }
        return connect(credential.getPrincipal(), null, null, false);
    }

    /**
     * Reaches the first configured server that accepts a TCP connection and takes the client, and
     * hands back a connection whose object names that server; with signOn, the user's password is
     * checked first.
     */
    protected ConnectionInterface connect(String user, String password, String domain, boolean signOn) throws ConnectionFactoryException {
        if (user == null || user.length() == 0) {
            throw new ConnectionFactoryException("No user id was given for the connection.");
        }
        if (signOn && !isLogin(user, password) && !MetadataAuthServer.useOneTimePassword(user, password)) {
            throw new ConnectionFactoryException("The user ID or password of user " + user + " is not valid.");
        }
        if (m_config instanceof PlatformConnectionFactoryConfiguration) {
            ((PlatformConnectionFactoryConfiguration) m_config).check();
        }
        Server[] servers = m_config.getServers();
        if (servers.length == 0) {
            throw new ConnectionFactoryException("The connection factory configuration names no server.");
        }
        java.util.logging.Logger logger =
            java.util.logging.Logger.getLogger(ConnectionFactoryManager.getConnectionFactoryLoggerName(m_config));
        Exception last = null;
        for (Server server : servers) {
            logger.fine("Connecting to " + server + " for user " + user + ".");
            try {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(server.getHost(), server.getPort()), CONNECT_TIMEOUT);
                } finally {
                    socket.close();
                }
                StandInState state = StandInState.get(server.getHost(), server.getPort());
                Object client = state.connect(server.getClassID(), user);
                if (password != null) {
                    state.cacheCredential();
                }
                Connection cx = new Connection(this, new BridgeObject(server.getClassID(), server.getHost(), server.getPort(),
                                                                      user, client));
                synchronized (m_connections) {
                    m_connections.add(cx);
                }
                return cx;
            } catch (IOException e) {
                last = e;
            } catch (IllegalArgumentException e) {
                last = e;
            } catch (ConnectionFactoryException e) {
                last = e;
            }
            logger.fine("Connection to " + server + " failed: " + last.getMessage());
        }
        throw new ConnectionFactoryException("Could not connect to " + servers[servers.length - 1]
            + ": " + last.getMessage(), last);
    }

    /** Whether a Login of the repository file has the user id (in any letter case) and the password. */
    private static boolean isLogin(String user, String password) {
        try {
            return MdOMRConnection.isLogin(user, password);
        } catch (MdException exc) {
            return false;
        }
    }

    public ConnectionFactoryAdminInterface getAdminInterface() { return this; }

    public void shutdown() {
        List<Connection> open;
        synchronized (m_connections) {
            open = new ArrayList<Connection>(m_connections);
        }
        for (Connection cx : open) {
            cx.close();
        }
        ConnectionFactoryManager.remove(m_config);
    }

    void closed(Connection cx) {
        synchronized (m_connections) {
            m_connections.remove(cx);
        }
    }

    /** A connection of this factory. */
    static class Connection implements ConnectionInterface {
        private final BridgeConnectionFactory m_factory;
        private BridgeObject m_object;

        Connection(BridgeConnectionFactory factory, BridgeObject object) {
            m_factory = factory;
            m_object = object;
        }

        public synchronized org.omg.CORBA.Object getObject() {
            if (m_object == null) {
                throw new org.omg.CORBA.OBJECT_NOT_EXIST("The connection is closed.");
            }
            return m_object;
        }

        public void close() {
            BridgeObject object;
            synchronized (this) {
                object = m_object;
                m_object = null;
            }
            if (object != null) {
                object.state().disconnect(object.getClient());
                m_factory.closed(this);
            }
        }
    }

    /** The factory of a pooled configuration: its administration view is a pooling kernel. */
    static class Pooled extends BridgeConnectionFactory implements PoolingKernel {
        Pooled(ConnectionFactoryConfiguration config) {
            super(config);
        }
    }
}
