package com.ralnoro.management.servers;

import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.connection.StandInListener;
import com.ralnoro.services.information.MetadataAuthServer;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserService;
import com.ralnoro.workspace.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support: the example repository rewritten to free loopback ports, each port served by a
 * listener (the IOM stand-ins answer in-process), the stand-in listener's WebDAV server on the
 * WebDAV server's port and a CONNECT spawner on the connect server's port; a spawner sign-on
 * prompt for the connect server is added. Signs in user demo (password demo123, domain DefaultAuth).
 */
final class StandInServers {
	/**
	 * Password the spawner accepts and both sign-ins below use.
	 */
	static final String PASSWORD = "demo123";
	/**
	 * Maps each port in the example repository to the loopback port that stands in for it.
	 * Insertion-ordered and static, so later starts reuse the same ports.
	 */
	static final Map<Integer, Integer> PORTS = new LinkedHashMap<Integer, Integer>();
	static MetaServerConnection metaConn;
	static UserContextInterface user;
	private static String s_path;

	private StandInServers() {
	}

	/**
	 * The rewrite and the listeners are made once per JVM, guarded by s_path. Later calls only
	 * reset the server factory and sign in again.
	 */
	static synchronized void start() throws Exception {
		if (s_path == null) {
			String xml = new String(Files.readAllBytes(Path.of("stubs/repository/example-repository.xml")), StandardCharsets.UTF_8);
			// a connection property that selects the spawner sign-on
			xml = xml.replace("ApplicationProtocol=\"Connect\" CommunicationProtocol=\"TCP\"\n            AuthenticationType=\"User/Password\">",
				"ApplicationProtocol=\"Connect\" CommunicationProtocol=\"TCP\"\n            AuthenticationType=\"User/Password\"><Properties>"
				+ "<Property Id=\"A5EXAMPL.AQ000018\" Name=\"LoginPrompt\" PropertyName=\"LoginPrompt\" DefaultValue=\"Username:\"/></Properties>");
			// a protocol named in another letter case
			xml = xml.replace("Port=\"18561\" ApplicationProtocol=\"Bridge\"", "Port=\"18561\" ApplicationProtocol=\"bridge\"");
			Matcher m = Pattern.compile("Port=\"(\\d+)\"").matcher(xml);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				int port = Integer.parseInt(m.group(1));
				if (!PORTS.containsKey(port)) {
					PORTS.put(port, port == 18575 ? closedPort() : port == 18572 ? connectSpawner() : listener());
				}
				// The replacement holds only digits and literal text, so appendReplacement needs
				// no quoting of '$' or '\'.
				m.appendReplacement(sb, "Port=\"" + PORTS.get(port) + "\"");
			}
			m.appendTail(sb);
			File file = File.createTempFile("repository", ".xml");
			file.deleteOnExit();
			Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
			s_path = file.getPath();
			System.setProperty("ralnoro.metadata.repository", s_path);
			// Must come after the loop, because PORTS.get(18575) is filled there.
			StandInListener.listen(List.of(PORTS.get(18575)));
			UserContext.setAuthServerFactory(MetadataAuthServer::new);
		}
		// Set again on every call, because other tests in the same JVM point this property at
		// other repository files.
		System.setProperty("ralnoro.metadata.repository", s_path);
		// Dispose comes before setStore, so each start works on a fresh object store.
		ServerFactory.dispose();
		ServerFactory.setStore(Workspace.getMdFactory().createObjectStore());
		// A null repository name selects the default repository.
		metaConn = new MetaServerConnection(Workspace.getMdFactory(), "localhost", String.valueOf(PORTS.get(18561)), "demo", PASSWORD, null);
		metaConn.connect();
		user = new UserService().newUser("demo", PASSWORD, "DefaultAuth", null, "test");
	}

	/** A port on which nothing listens. */
	static int closedPort() throws IOException {
		// Closed on return, so nothing listens on the port afterwards.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Daemon threads; these servers never stop on their own and end with the JVM.
	 */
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
					// The socket is never closed, so this loop runs for the life of the JVM.
					socket.accept().close();
				} catch (IOException exc) {
					return;
				}
			}
		});
		return socket.getLocalPort();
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
					// One thread per client, so a session waiting for input does not block accept.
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
			// A silent client times out after 30 s, and the timeout is an IOException that ends
			// the session.
			s.setSoTimeout(30000);
			// Matches the LoginPrompt value "Username:" added to the repository. There is no line
			// end, so each prompt is flushed by hand.
			out.print("Username: ");
			out.flush();
			// Any user name is accepted; only a closed stream stops here.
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
			// The command line is read and ignored.
			in.readLine();
			out.print("SESSION READY\r\n");
			out.flush();
			String line;
			while ((line = in.readLine()) != null && !line.equals("SIGNOFF")) {
				if (line.equals("RSUBMIT")) {
					// A stream that ends before ENDRSUBMIT returns null here, and the
					// NullPointerException is caught below. For "%put a; %put b" this sends "LOG
					// %put a; %put b", then "LOG a" and "LOG b".
					while (!(line = in.readLine()).equals("ENDRSUBMIT")) {
						out.print("LOG " + line + "\r\n");
						for (String statement : line.split(";")) {
							if (statement.trim().startsWith("%put ")) {
								out.print("LOG " + statement.trim().substring(5) + "\r\n");
							}
						}
					}
					// print does not autoflush, so the LOG lines and END go out together here.
					out.print("END\r\n");
					out.flush();
				}
			}
		} catch (IOException | RuntimeException exc) {
			// the session ends with the connection
		}
	}
}
