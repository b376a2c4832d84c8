package com.ralnoro.management.servers;

import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.information.MetadataAuthServer;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserService;
import com.ralnoro.workspace.Workspace;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support: the example repository rewritten to free loopback ports, each port served by a
 * listener (the IOM stand-ins answer in-process), a WebDAV server on the WebDAV server's port and
 * a CONNECT spawner on the connect server's port; a DMV HTTP server and a spawner sign-on prompt
 * for the connect server are added. Signs in user demo (password demo123, domain DefaultAuth).
 */
final class StandInServers {
	static final String PASSWORD = "demo123";
	static final Map<Integer, Integer> PORTS = new LinkedHashMap<Integer, Integer>();
	static MetaServerConnection metaConn;
	static UserContextInterface user;
	private static String s_path;

	private StandInServers() {
	}

	static synchronized void start() throws Exception {
		if (s_path == null) {
			String xml = new String(Files.readAllBytes(Path.of("stubs/repository/example-repository.xml")), StandardCharsets.UTF_8);
			// a DMV HTTP server, and a connection property that selects the spawner sign-on
			xml = xml.replaceFirst("  </Repository>", "    <ServerComponent Id=\"A5EXAMPL.AS000016\" Name=\"Example DMV Server\""
				+ " ClassIdentifier=\"DAC0D7F0-10DA-11D6-8816-AA0004006D06\" SoftwareVersion=\"9.4\" Major=\"9\" Minor=\"4\">"
				+ "<AssociatedMachine><ObjectRef Id=\"A5EXAMPL.AM000001\"/></AssociatedMachine><SourceConnections>"
				+ "<TCPIPConnection Id=\"A5EXAMPL.AC000017\" Name=\"DMV\" HostName=\"localhost\" Port=\"18578\" ApplicationProtocol=\"http\"/>"
				+ "</SourceConnections><Properties><Property Id=\"A5EXAMPL.AQ000017\" Name=\"SubType\" PropertyName=\"SubType\""
				+ " DefaultValue=\"DatafluxDMS\"/></Properties></ServerComponent>\n  </Repository>");
			xml = xml.replace("ApplicationProtocol=\"Connect\" CommunicationProtocol=\"TCP\"\n            AuthenticationType=\"User/Password\">",
				"ApplicationProtocol=\"Connect\" CommunicationProtocol=\"TCP\"\n            AuthenticationType=\"User/Password\"><Properties>"
				+ "<Property Id=\"A5EXAMPL.AQ000018\" Name=\"LoginPrompt\" PropertyName=\"LoginPrompt\" DefaultValue=\"Username:\"/></Properties>");
			// the OS scheduler is validated as a workspace server, through a Bridge connection
			xml = xml.replace("ApplicationProtocol=\"Scheduler\"", "ApplicationProtocol=\"Bridge\"");
			// a protocol named in another letter case
			xml = xml.replace("Port=\"18561\" ApplicationProtocol=\"Bridge\"", "Port=\"18561\" ApplicationProtocol=\"bridge\"");
			Matcher m = Pattern.compile("Port=\"(\\d+)\"").matcher(xml);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				int port = Integer.parseInt(m.group(1));
				if (!PORTS.containsKey(port)) {
					PORTS.put(port, port == 18575 ? webDAV() : port == 18572 ? connectSpawner() : listener());
				}
				m.appendReplacement(sb, "Port=\"" + PORTS.get(port) + "\"");
			}
			m.appendTail(sb);
			File file = File.createTempFile("repository", ".xml");
			file.deleteOnExit();
			Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
			s_path = file.getPath();
			UserContext.setAuthServerFactory(MetadataAuthServer::new);
		}
		System.setProperty("ralnoro.metadata.repository", s_path);
		ServerFactory.dispose();
		ServerFactory.setStore(Workspace.getMdFactory().createObjectStore());
		metaConn = new MetaServerConnection(Workspace.getMdFactory(), "localhost", String.valueOf(PORTS.get(18561)), "demo", PASSWORD, null);
		metaConn.connect();
		user = new UserService().newUser("demo", PASSWORD, "DefaultAuth", null, "test");
	}

	/** A port on which nothing listens. */
	static int closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	private static void daemon(Runnable run) {
		Thread t = new Thread(run);
		t.setDaemon(true);
		t.start();
	}

	/** Accepts connections and closes them. */
	private static int listener() throws IOException {
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				try {
					socket.accept().close();
				} catch (IOException exc) {
					return;
				}
			}
		});
		return socket.getLocalPort();
	}

	/** A WebDAV server at /sasdav that asks for user demo's password. */
	private static int webDAV() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String expected = "Basic " + Base64.getEncoder().encodeToString(("demo:" + PASSWORD).getBytes(StandardCharsets.UTF_8));
		server.createContext("/", (HttpExchange exchange) -> {
			exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			int status;
			if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"dav\"");
				status = 401;
			} else if (!path.equals("/sasdav") && !path.equals("/sasdav/")) {
				status = 404;
			} else if (method.equals("OPTIONS")) {
				exchange.getResponseHeaders().add("DAV", "1, 2");
				status = 200;
			} else {
				status = method.equals("PROPFIND") ? 207 : method.equals("GET") ? 200 : 405;
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	/**
	 * A CONNECT spawner: prompts for user and password (refusing any password but demo's), then
	 * for the command, starts a session and answers each remote submit with its %put lines.
	 */
	private static int connectSpawner() throws IOException {
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				try {
					Socket client = socket.accept();
					daemon(() -> session(client));
				} catch (IOException exc) {
					return;
				}
			}
		});
		return socket.getLocalPort();
	}

	private static void session(Socket client) {
		try (Socket s = client;
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
			s.setSoTimeout(30000);
			out.print("Username: ");
			out.flush();
			if (in.readLine() == null) {
				return;
			}
			out.print("Password: ");
			out.flush();
			if (!PASSWORD.equals(in.readLine())) {
				out.print("Access denied.\r\n");
				out.flush();
				return;
			}
			out.print("Hello>");
			out.flush();
			in.readLine();
			out.print("SESSION READY\r\n");
			out.flush();
			String line;
			while ((line = in.readLine()) != null && !line.equals("SIGNOFF")) {
				if (line.equals("RSUBMIT")) {
					while (!(line = in.readLine()).equals("ENDRSUBMIT")) {
						out.print("LOG " + line + "\r\n");
						for (String statement : line.split(";")) {
							if (statement.trim().startsWith("%put ")) {
								out.print("LOG " + statement.trim().substring(5) + "\r\n");
							}
						}
					}
					out.print("END\r\n");
					out.flush();
				}
			}
		} catch (IOException | RuntimeException exc) {
			// the session ends with the connection
		}
	}
}
