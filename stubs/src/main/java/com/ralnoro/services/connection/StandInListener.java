// Stand-in for the servers' network side: listens on every TCPIPConnection port of the metadata repository file
// and answers WebDAV over HTTP on the WebDAV servers' ports.
package com.ralnoro.services.connection;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Opens a loopback listener on each TCPIPConnection port of the repository file named by
 * -Dralnoro.metadata.repository, so that connections to localhost find the servers up; what
 * the servers do is answered in-process by the stand-ins behind the connection factory. The http
 * connection of a server with WebDAV directories is answered by a WebDAV server instead (see
 * {@link #webDAV}).
 * <p>
 * Usage: {@code java -Dralnoro.metadata.repository=FILE com.ralnoro.services.connection.StandInListener [seconds]}
 * (without seconds it runs until stopped).
 */
public final class StandInListener implements Closeable {
    private final List<ServerSocket> m_sockets = new ArrayList<ServerSocket>();
    private final List<HttpServer> m_webDAV = new ArrayList<HttpServer>();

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

    /**
     * Listens on the ports (a WebDAV server's port of the current repository file answers WebDAV);
     * a port already taken is reported and skipped.
     */
    public static StandInListener listen(List<Integer> ports) {
        StandInListener listener = new StandInListener();
        RepositoryFile repos = RepositoryFile.current();
        for (Integer port : ports) {
            try {
                List<String> paths = repos == null ? new ArrayList<String>() : webDAVPaths(repos, port);
                if (!paths.isEmpty()) {
                    listener.m_webDAV.add(webDAV(repos, port, paths));
                    continue;
                }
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

    /**
     * The DirectoryNames (without a trailing /) of the WebDAV directories of the server whose http
     * connection on this machine has the port; empty when there is none.
     */
    private static List<String> webDAVPaths(RepositoryFile repos, int port) {
        List<String> paths = new ArrayList<String>();
        for (Element conn : repos.byType("TCPIPConnection")) {
            if (conn.getAttribute("ApplicationProtocol").equalsIgnoreCase("http") && conn.getAttribute("Port").trim().equals(String.valueOf(port))
                && RepositoryFile.canonicalHost(conn.getAttribute("HostName")).equals("localhost")) {
                for (Element server : repos.related(conn, "ServerComponent")) {
                    for (Element dir : repos.related(server, "Directory")) {
                        for (Element prop : repos.related(dir, "Property")) {
                            if (prop.getAttribute("PropertyName").equalsIgnoreCase("SupportsWebDAV") && prop.getAttribute("DefaultValue").equals("1")) {
                                paths.add(dir.getAttribute("DirectoryName").replaceAll("/+$", ""));
                            }
                        }
                    }
                }
            }
        }
        return paths;
    }

    /**
     * A WebDAV server on the port. Every request must sign in (Basic) as one of the repository's
     * Logins, else 401. GET and OPTIONS (with the DAV compliance classes) answer for the server;
     * PROPFIND answers 207 for one of the WebDAV directories and 404 for any other path.
     */
    private static HttpServer webDAV(RepositoryFile repos, int port, List<String> paths) throws IOException {
        Set<String> logins = new HashSet<String>();
        for (Element login : repos.byType("Login")) {
            if (login.hasAttribute("Password")) {
                String userPassword = login.getAttribute("UserID") + ":" + login.getAttribute("Password");
                logins.add("Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes(StandardCharsets.UTF_8)));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", (HttpExchange exchange) -> {
            exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            int status;
            if (!logins.contains(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"dav\"");
                status = 401;
            } else if (method.equals("OPTIONS")) {
                exchange.getResponseHeaders().add("DAV", "1, 2");
                status = 200;
            } else if (method.equals("PROPFIND")) {
                // A 207 here carries no body (length -1), whereas WebDAV has a 207 answer carry a
                // multistatus XML body listing each resource's properties, so a client that reads
                // that body finds no properties.
                status = paths.contains(exchange.getRequestURI().getPath().replaceAll("/+$", "")) ? 207 : 404;
            } else {
                status = method.equals("GET") ? 200 : 405;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The ports listened on. */
    public List<Integer> getPorts() {
        List<Integer> ports = new ArrayList<Integer>();
        for (ServerSocket s : m_sockets) {
            ports.add(s.getLocalPort());
        }
        for (HttpServer s : m_webDAV) {
            ports.add(s.getAddress().getPort());
        }
        ports.sort(null);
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
        for (HttpServer s : m_webDAV) {
            s.stop(0);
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
