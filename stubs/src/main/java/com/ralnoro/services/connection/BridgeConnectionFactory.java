// Stand-in for the bridge connection factory: opens a TCP connection to each configured server in turn.
package com.ralnoro.services.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class BridgeConnectionFactory implements ConnectionFactoryInterface, ConnectionFactoryAdminInterface {
    /** Milliseconds allowed for the TCP connect. */
    private static final int CONNECT_TIMEOUT = 5000;

    private final ConnectionFactoryConfiguration m_config;
    private final List<Connection> m_connections = new ArrayList<Connection>();

    protected BridgeConnectionFactory(ConnectionFactoryConfiguration config) {
        m_config = config;
    }

    public ConnectionFactoryConfiguration getConfiguration() { return m_config; }

    public ConnectionInterface getConnection(String user, String password) throws ConnectionFactoryException {
        return connect(user, null);
    }

    /**
     * Reaches the first configured server that accepts a TCP connection and hands back a
     * connection whose object names that server.
     */
    protected ConnectionInterface connect(String user, String domain) throws ConnectionFactoryException {
        if (user == null || user.length() == 0) {
            throw new ConnectionFactoryException("No user id was given for the connection.");
        }
        Server[] servers = m_config.getServers();
        if (servers.length == 0) {
            throw new ConnectionFactoryException("The connection factory configuration names no server.");
        }
        IOException last = null;
        for (Server server : servers) {
            try {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(server.getHost(), server.getPort()), CONNECT_TIMEOUT);
                } finally {
                    socket.close();
                }
                Connection cx = new Connection(this, new BridgeObject(server.getClassID(), server.getHost(), server.getPort(), user));
                synchronized (m_connections) {
                    m_connections.add(cx);
                }
                return cx;
            } catch (IOException e) {
                last = e;
            } catch (IllegalArgumentException e) {
                last = new IOException(e.getMessage(), e);
            }
        }
        throw new ConnectionFactoryException("Could not connect to " + servers[servers.length - 1]
            + ": " + last.getMessage(), last);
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

        public org.omg.CORBA.Object getObject() {
            if (m_object == null) {
                throw new org.omg.CORBA.OBJECT_NOT_EXIST("The connection is closed.");
            }
            return m_object;
        }

        public void close() {
            m_object = null;
            m_factory.closed(this);
        }
    }
}
