// Stand-in for the servers' network side: listens on every TCPIPConnection port of the metadata repository file.
package com.ralnoro.services.connection;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.w3c.dom.Element;

/**
 * Opens a loopback listener on each TCPIPConnection port of the repository file named by
 * -Dralnoro.metadata.repository, so that connections to localhost find the servers up; what
 * the servers do is answered in-process by the stand-ins behind the connection factory.
 * <p>
 * Usage: {@code java -Dralnoro.metadata.repository=FILE com.ralnoro.services.connection.StandInListener [seconds]}
 * (without seconds it runs until stopped).
 */
public final class StandInListener implements Closeable {
    private final List<ServerSocket> m_sockets = new ArrayList<ServerSocket>();

    private StandInListener() {
    }

    /** The ports of the repository file's TCP/IP connections on this machine. */
    public static List<Integer> ports(RepositoryFile repos) {
        TreeSet<Integer> ports = new TreeSet<Integer>();
        for (Element conn : repos.byType("TCPIPConnection")) {
            if (RepositoryFile.canonicalHost(conn.getAttribute("HostName")).equals("localhost")) {
                try {
                    ports.add(Integer.valueOf(conn.getAttribute("Port").trim()));
                } catch (NumberFormatException e) {
                    // a connection without a port number is not listened on
                }
            }
        }
        return new ArrayList<Integer>(ports);
    }

    /** Listens on the ports; a port already taken is reported and skipped. */
    public static StandInListener listen(List<Integer> ports) {
        StandInListener listener = new StandInListener();
        for (Integer port : ports) {
            try {
                final ServerSocket socket = new ServerSocket();
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                listener.m_sockets.add(socket);
                Thread t = new Thread(() -> accept(socket), "stand-in listener " + port);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                System.err.println("Port " + port + " cannot be listened on: " + e.getMessage());
            }
        }
        return listener;
    }

    /** Accepts connections until the socket closes; each is closed at once (the work is in-process). */
    private static void accept(ServerSocket socket) {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                client.shutdownOutput();
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    /** The ports listened on. */
    public List<Integer> getPorts() {
        List<Integer> ports = new ArrayList<Integer>();
        for (ServerSocket s : m_sockets) {
            ports.add(s.getLocalPort());
        }
        return ports;
    }

    public void close() {
        for (ServerSocket s : m_sockets) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        RepositoryFile repos = RepositoryFile.current();
        if (repos == null) {
            System.err.println("Set -D" + RepositoryFile.PROPERTY + " to a readable metadata repository file.");
            System.exit(2);
        }
        StandInListener listener = listen(ports(repos));
        System.out.println("Listening on localhost ports " + listener.getPorts());
        if (args.length > 0) {
            Thread.sleep(Long.parseLong(args[0]) * 1000L);
            listener.close();
        } else {
            Thread.currentThread().join();
        }
    }
}
