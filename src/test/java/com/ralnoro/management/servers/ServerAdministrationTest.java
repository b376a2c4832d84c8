package com.ralnoro.management.servers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.management.servers.administrator.ServerAdministratorInterface;
import com.ralnoro.management.servers.clients.ServerClientInterface;
import com.ralnoro.management.servers.log.ServerLogFilter;
import com.ralnoro.management.servers.log.ServerLogUtil;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.management.servers.monitor.SpawnerEvent;
import com.ralnoro.management.servers.monitor.SpawnerListener;
import com.ralnoro.management.servers.monitor.SpawnerMonitorInterface;
import com.ralnoro.management.servers.options.IOMServerOptionInterface;
import com.ralnoro.management.servers.options.ServerOptionInterface;
import com.ralnoro.management.servers.options.administrator.ServerOptionAdministratorInterface;
import com.ralnoro.management.servers.sessions.ServerSessionEvent;
import com.ralnoro.management.servers.sessions.ServerSessionInterface;
import com.ralnoro.management.servers.sessions.ServerSessionListener;
import com.ralnoro.management.servers.sessions.administrator.ServerSessionAdministratorInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.RepositoryFile;
import com.ralnoro.services.connection.StandInListener;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.MetadataAuthServer;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.Workspace;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Administration of running servers through ServerFactory, against the IOM stand-in listening on
 * free loopback ports (each test on a copy of the example repository with its ports moved).
 */
class ServerAdministrationTest
{
	/**
	 * Type identifiers passed with a server id to ServerFactory.newServer, directly or through
	 * server().
	 */
	private static final String OLAP = "f3f46472-1e31-11d5-87c2-00c04f38f9f6";
	private static final String STORED_PROCESS = "15931e31-667f-11d5-8804-00c04f35ac8c";
	private static final String TABLE = "e803e04b-aaf0-4c74-86a6-f7008aa702dc";
	private static final String WORKSPACE = "440196d4-90f0-11d0-9f41-00a024bb830c";
	/** The machine the spawner and its servers run on. */
	private static final String HOST = "A5EXAMPL.AM000001";
	private static StandInListener s_listener;
	private static MetaServerConnection s_conn;
	private static UserContextInterface s_user;

	@BeforeEach
	void startServers() throws Exception
	{
		// The added Login, inserted before the first existing one, gives "other" the password that
		// client() passes. This lets tests open a second user's connection beside the demo user's.
		String xml = new String(Files.readAllBytes(Paths.get("stubs/repository/example-repository.xml")), "UTF-8")
			.replace("<Login ", "<Login Id=\"A5EXAMPL.AL000002\" Name=\"Login for other\" UserID=\"other\" Password=\"secret\"/>\n<Login ");
		List<ServerSocket> held = new ArrayList<ServerSocket>();
		// Each Port="n" gets its own port. A socket bound to port 0 on loopback is given an unused
		// port by the system. Holding every socket open until the loop ends keeps two attributes
		// from getting the same number, so three Port attributes become three distinct ports.
		Matcher m = Pattern.compile("Port=\"\\d+\"").matcher(xml);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			held.add(s);
			// appendReplacement copies the text since the last match plus the new attribute, and
			// appendTail adds the rest, so sb ends up holding the whole document. The replacement
			// contains no $ or backslash, so it is taken literally.
			m.appendReplacement(sb, "Port=\"" + s.getLocalPort() + "\"");
		}
		m.appendTail(sb);
		for (ServerSocket s : held) {
			s.close();
		}
		Path file = Files.createTempFile("adm-repository", ".xml");
		file.toFile().deleteOnExit();
		Files.write(file, sb.toString().getBytes("UTF-8"));
		System.setProperty("ralnoro.metadata.repository", file.toString());
		s_listener = StandInListener.listen(StandInListener.ports(RepositoryFile.current()));

		ServerFactory.setStore(Workspace.getMdFactory().createObjectStore());
		// Installed before the UserContext below is created, so that context authenticates through
		// MetadataAuthServer.
		UserContext.setAuthServerFactory(MetadataAuthServer::new);
		s_user = new UserContext("demo", "demo123", null, "test");
		s_conn = new MetaServerConnection(Workspace.getMdFactory(), "localhost", "0", "demo", "demo123", null);
		s_conn.setReposId("A0000001.A5EXAMPL");
	}

	@AfterEach
	void stopServers()
	{
		ServerFactory.dispose();
		s_listener.close();
	}

	private static ServerInterface server(String id, String type)
	{
		return ServerFactory.newServer(s_conn, "A5EXAMPL." + id, type, null, s_user);
	}

	/** The port of a server's first connection. */
	private static int port(ServerInterface server)
	{
		// Assumes at least one connection; an empty array throws ArrayIndexOutOfBoundsException.
		return server.getConnections()[0].getPort();
	}

	/** A client of a user connected to the server (a client of a spawned kind launches it). */
	private static ConnectionInterface client(String user, ServerInterface server) throws Exception
	{
		// Connects on the server's first port with the server's type. In the spawner test this is
		// what launches a spawned server.
		BridgeServer bridge = new BridgeServer(server.getType(), "localhost", port(server));
		return PlatformConnectionFactoryManager.getPlatformConnectionFactory(new ManualConnectionFactoryConfiguration(bridge))
			.getConnection(user, "secret");
	}

	private static String last(List<String> list)
	{
		return list.get(list.size() - 1);
	}

	/** Connects to the server; its state model's listener adds each state to the list. */
	private static ServerAdministratorInterface connected(ServerInterface server, List<String> states) throws Exception
	{
		ServerAdministratorInterface admin = (ServerAdministratorInterface) server;
		// Attached before connect, so the state reported on connecting is the first entry. The
		// callers pass CopyOnWriteArrayList lists, which accept adds from any thread.
		ServerFactory.getServerStateModel(admin).addServerStateListener(e -> states.add(e.getState()));
		((ServerConnectorInterface) server).connect();
		return admin;
	}

	@Test
	void pauseResumeAndStopAreToldToTheStateModelListeners() throws Exception
	{
		ServerInterface server = server("AS000002", OLAP);
		List<String> states = new CopyOnWriteArrayList<String>();
		ServerAdministratorInterface admin = connected(server, states);
		assertEquals("Running", admin.getState());
		assertEquals(List.of("Running"), states);
		admin.pause();
		assertEquals("Paused", last(states));
		admin.resume();
		assertEquals("Running", last(states));
		admin.stop();
		assertEquals("Stopped", last(states));
		// After stop the server has no connection, and another user's client can no longer
		// connect.
		assertNull(((ServerConnectorInterface) server).getServerConnection());
		assertThrows(Exception.class, () -> client("other", server));
	}

	/** The sinks advised through a connection go with it: after a reconnect each event arrives once. */
	@Test
	void eventsArriveOnceAfterAReconnect() throws Exception
	{
		ServerInterface server = server("AS000003", TABLE);
		List<String> states = new CopyOnWriteArrayList<String>();
		ServerAdministratorInterface admin = connected(server, states);
		List<String> records = new CopyOnWriteArrayList<String>();
		// Added while connected and before the reconnect, so one listener must see the stop
		// exactly once across both connections.
		ServerFactory.getServerLogModel((ServerMonitorInterface) server).addServerLogListener(e -> records.add(e.getMessage()));
		((ServerConnectorInterface) server).disconnect();
		((ServerConnectorInterface) server).connect();
		admin.stop();
		// stop: the state at its start, the connection lost, Stopped
		assertEquals(List.of("Running", "Unknown", "Running", "Running", "Unknown", "Stopped"), states);
		// Exactly one stop-request record; a sink advised on both the old and the new connection
		// would have produced two.
		assertEquals(1, records.stream().filter(r -> r.contains("Server stop requested")).count(), records.toString());
	}

	@Test
	void quiesceStopsOnceTheOtherUsersClientsHaveLeft() throws Exception
	{
		ServerInterface server = server("AS000002", OLAP);
		List<String> states = new CopyOnWriteArrayList<String>();
		ServerAdministratorInterface admin = connected(server, states);
		// The open client of "other" is what keeps quiesce from stopping the server at once.
		ConnectionInterface other = client("other", server);
		admin.quiesce();
		assertEquals("DeferredStop", last(states));
		other.close();
		// Closing the last client of "other" moves the server from DeferredStop to Stopped with no
		// further call.
		assertEquals("Stopped", last(states));
	}

	@Test
	void sessionsAreListedAndOneEndedAndClientsListed() throws Exception
	{
		ServerInterface server = server("AS000002", OLAP);
		ServerMonitorInterface monitor = (ServerMonitorInterface) server;
		((ServerConnectorInterface) server).connect();
		List<String> events = new CopyOnWriteArrayList<String>();
		ServerFactory.getServerSessionModel(monitor).addServerSessionListener(new ServerSessionListener() {
			public void serverSessionStarted(ServerSessionEvent event) { events.add("start " + event.getOwner()); }
			public void serverSessionEnded(ServerSessionEvent event) { events.add("end " + event.getOwner()); }
		});
		// The session listener was registered before this client, so its session yields the "start
		// other" event.
		client("other", server);

		ServerSessionInterface[] sessions = monitor.getServerSessions();
		// Two sessions: the demo user's administration connection at index 0 and the other user's
		// at index 1.
		assertEquals(2, sessions.length);
		ServerSessionInterface other = sessions[1];
		assertEquals("other", other.getOwner());
		((ServerSessionAdministratorInterface) other).end();
		assertEquals(List.of("start other", "end other"), events);
		assertEquals(ServerSessionInterface.ENDED_STATE, other.getState());
		assertEquals(1, monitor.getServerSessions().length);
		assertEquals("demo", monitor.getServerSessions()[0].getOwner());

		// Ending the session leaves both client entries, demo first, and the other user's entry
		// time is within a minute of now.
		ServerClientInterface[] clients = monitor.getServerClients();
		assertEquals(2, clients.length);
		assertEquals("demo", clients[0].getUser());
		assertEquals("other", clients[1].getUser());
		assertTrue(Math.abs(clients[1].getEntryTime().getTimeInMillis() - System.currentTimeMillis()) < 60000);
	}

	@Test
	void logIsReadThroughAFilterAndAHandlerGetsTheServersMessages() throws Exception
	{
		List<LogRecord> records = new CopyOnWriteArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) { records.add(record); }
			public void flush() { }
			public void close() { }
		};
		// This overload takes the handler that collects the server's log records; the finally
		// block removes it from the server's logger.
		ServerInterface server = ServerFactory.newServer(s_conn, "A5EXAMPL.AS000002", OLAP, null, s_user, handler);
		try {
			ServerAdministratorInterface admin = (ServerAdministratorInterface) server;
			ServerMonitorInterface monitor = (ServerMonitorInterface) server;
			((ServerConnectorInterface) server).connect();
			admin.pause();
			// A second pause on a paused server throws ServerException.
			assertThrows(ServerException.class, admin::pause);
			assertTrue(records.stream().anyMatch(r -> r.getMessage().contains("Paused")));

			ServerLogFilter filter = new ServerLogFilter();
			// For these asserts to hold, the pause message must be logged at WARN or above and the
			// client connection message below WARN.
			filter.setThresholdLevel(ServerLogFilter.WARN_LEVEL);
			String log = monitor.getServerLog(filter).getLog().toString();
			assertTrue(log.contains("Server paused by user demo."), log);
			assertFalse(log.contains("New client connection"), log);

			filter.setThresholdLevel(ServerLogFilter.ALL_LEVEL);
			// With the threshold opened to ALL, setLevel keeps only INFO entries. That includes
			// the connection message and drops the pause message that passed the WARN threshold.
			filter.setLevel(ServerLogFilter.INFO_LEVEL);
			log = monitor.getServerLog(filter).getLog().toString();
			assertTrue(log.contains("New client connection for user demo."), log);
			assertFalse(log.contains("Server paused"), log);

			Calendar start = Calendar.getInstance();
			start.add(Calendar.MINUTE, -1);
			Calendar end = Calendar.getInstance();
			end.add(Calendar.MINUTE, 1);
			// A window from one minute ago to one minute ahead holds this test's entries. Moving
			// the start to that future time with no end leaves nothing, giving an empty string.
			filter.setStartTime(start);
			filter.setEndTime(end);
			assertTrue(monitor.getServerLog(filter).getLog().toString().contains("New client connection"));
			filter.setStartTime(end);
			filter.setEndTime(null);
			assertEquals("", monitor.getServerLog(filter).getLog().toString());
		} finally {
			server.getLogger().removeHandler(handler);
		}
	}

	@Test
	void optionsAreListedByCategoryWithTheirValues() throws Exception
	{
		ServerInterface server = server("AS000002", OLAP);
		ServerMonitorInterface monitor = (ServerMonitorInterface) server;
		((ServerConnectorInterface) server).connect();
		Map<String, String> values = new TreeMap<String, String>();
		for (ServerOptionInterface option : monitor.getServerOptions()) {
			// Keys are category and name joined by a slash, e.g. "Information/IOM.ServerPort", so
			// the asserts can look up each option directly.
			values.put(((IOMServerOptionInterface) option).getCategory() + "/" + option.getName(), option.getValue());
		}
		assertEquals("Running", values.get("Information/IOM.ServerState"));
		assertEquals(String.valueOf(port(server)), values.get("Information/IOM.ServerPort"));
		assertEquals("1", values.get("Information/IOM.Clients"));
		assertEquals("INFO", values.get("Loggers/IOM"));
		assertTrue(values.containsKey("Counters/IOM.Calls"));

		List<String> changes = new CopyOnWriteArrayList<String>();
		// Added after the first listing, so only the change made below is recorded.
		ServerFactory.getServerOptionModel(monitor).addServerOptionListener(e -> changes.add(e.getName() + "=" + e.getValue()));
		IOMServerOptionInterface iom = null;
		for (ServerOptionInterface option : monitor.getServerOptions()) {
			if (option.getName().equals("IOM")) {
				iom = (IOMServerOptionInterface) option;
			}
		}
		iom.setValue("WARN");
		((ServerOptionAdministratorInterface) iom).update();
		assertEquals(List.of("IOM=WARN"), changes);
		// After IOM alone was updated, the IOM.Client option's logger level reads WARN as well.
		for (ServerOptionInterface option : monitor.getServerOptions()) {
			if (option.getName().equals("IOM.Client")) {
				assertEquals("WARN", ServerLogUtil.getLoggerLevel((IOMServerOptionInterface) option));
			}
		}
	}

	@Test
	void spawnedServersFindTheirInstancesAndTheSpawnerModelReportsStartsAndEnds() throws Exception
	{
		// Created with the machine id and a type name, and connected before any spawned server, so
		// its listener sees every start.
		ServerInterface spawner = ServerFactory.newServer(s_conn, "A5EXAMPL.AS000010", HOST, "IOM Spawner", null, s_user);
		((ServerConnectorInterface) spawner).connect();
		List<String> events = new CopyOnWriteArrayList<String>();
		ServerFactory.getSpawnerModel((SpawnerMonitorInterface) spawner).addSpawnerListener(new SpawnerListener() {
			public void serverStarted(SpawnerEvent e) { events.add("start " + e.getName() + " " + e.getID()); }
			public void serverEnded(SpawnerEvent e) { events.add("end " + e.getName() + " " + e.getID()); }
			public void serverFailed(SpawnerEvent e) { events.add("fail " + e.getName()); }
		});
		ServerInterface storedProcess = ServerFactory.newServer(s_conn, "A5EXAMPL.AS000007", HOST, STORED_PROCESS, null, s_user);
		ServerInterface workspace = ServerFactory.newServer(s_conn, "A5EXAMPL.AS000005", HOST, WORKSPACE, null, s_user);

		// The stored process server runs before it is connected: its spawner lists it.
		client("other", storedProcess);
		// A client alone launched the stored process server, and the spawner reported the start
		// with this name prefix followed by the instance id.
		assertEquals(1, events.size());
		assertTrue(events.get(0).startsWith("start ExampleApp - Stored Process Server "), events.toString());
		((ServerConnectorInterface) storedProcess).connect();
		InstanceServerInterface[] instances = ((SpawnedServerInterface) storedProcess).getInstanceServers();
		assertEquals(1, instances.length);
		assertEquals("Running", ((ServerAdministratorInterface) instances[0]).getState());

		// The workspace server is launched after it is connected: the spawner's start event adds it.
		((ServerConnectorInterface) workspace).connect();
		// Connected before launch, the workspace server has no instance until the client below
		// starts one and the spawner's start event adds it.
		assertEquals(0, ((SpawnedServerInterface) workspace).getInstanceServers().length);
		client("other", workspace);
		assertEquals(1, ((SpawnedServerInterface) workspace).getInstanceServers().length);
		assertEquals(2, ((SpawnerMonitorInterface) spawner).getServerCount());

		InstanceServerInterface instance = ((SpawnedServerInterface) storedProcess).getInstanceServers()[0];
		((ServerAdministratorInterface) instance).stop();
		// Three events: the two starts and the stored process instance's end. The end text equals
		// the start text with "start" replaced, so the name and id match.
		assertEquals(3, events.size());
		assertEquals(events.get(0).replace("start", "end"), events.get(2));
		assertEquals(0, ((SpawnedServerInterface) storedProcess).getInstanceServers().length);
		assertEquals(1, ((SpawnerMonitorInterface) spawner).getServerCount());
	}

	@Test
	void connectionModelReportsConnectedAndDisconnected() throws Exception
	{
		ServerInterface server = server("AS000002", OLAP);
		List<Integer> states = new CopyOnWriteArrayList<Integer>();
		ServerFactory.getServerConnectionModel((ServerConnectorInterface) server).addServerConnectionListener(e -> states.add(e.getState()));
		((ServerConnectorInterface) server).connect();
		((ServerConnectorInterface) server).disconnect();
		assertEquals(List.of(ServerConnectionEvent.CONNECTED, ServerConnectionEvent.DISCONNECTED), states);
	}
}
