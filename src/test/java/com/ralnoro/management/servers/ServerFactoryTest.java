/*
 * Checks that ServerFactory builds the expected implementation class for each server and logical
 * server in the repository that StandInServers serves. It also checks that validating those
 * servers either logs the expected lines or throws ServerValidatorException with the expected
 * return level or message. Objects are read through the workspace metadata factory and built from
 * their Id and class identifier. They are validated with a handler that copies each log record's
 * message into m_log. Other tests check ServerUtil's property, login and port lookups, path
 * removal, the server log of a spawner and the resource parameter of a logical server.
 */
package com.ralnoro.management.servers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.management.PathInterface;
import com.ralnoro.management.impl.PathImpl;
import com.ralnoro.management.servers.impl.*;
import com.ralnoro.management.servers.log.ServerLogFilter;
import com.ralnoro.management.servers.log.ServerLogInterface;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorInterface;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.services.user.UserService;
import com.ralnoro.workspace.Workspace;

import java.lang.reflect.Field;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Servers built by ServerFactory from the example repository, and their validation against the stand-ins. */
class ServerFactoryTest {
	/**
	 * Messages of all records published to m_handler during a test, in order; validate returns
	 * this list itself, so loops clear it before each server.
	 */
	private final List<String> m_log = new ArrayList<String>();
	/**
	 * Keeps only getMessage, with no formatting or level, so assertions match the raw message
	 * text.
	 */
	private final Handler m_handler = new Handler() {
		public void publish(LogRecord record) {
			m_log.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	/**
	 * Runs before every test, so each test reads the repository and reaches the servers that
	 * StandInServers provides.
	 */
	@BeforeEach
	void start() throws Exception {
		StandInServers.start();
	}

	/** The metadata objects of a type, or the one with the Id, as the program queries them. */
	private static List<Object> objects(String type, String id) throws Exception {
		// With an Id the query adds an XMLSELECT template matching that Id; with none, the empty
		// template returns every object of the type.
		return Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(ServerFactory.getStore(),
			StandInServers.metaConn.getReposId(), type, 128, id == null ? "" : "<XMLSELECT search=\"*[@Id='" + id + "']\"/>");
	}

	/**
	 * Takes the first object the Id query returns.
	 */
	private static ServerComponent component(String id) throws Exception {
		return (ServerComponent) objects("ServerComponent", id).get(0);
	}

	/** Builds the server as the program does and validates it; returns what it logged. */
	private List<String> validate(String id) throws Exception {
		// Passes null after the Id and the component's own class identifier, so the factory
		// chooses the implementation from the metadata; m_handler receives every log record of the
		// validation.
		ServerInterface server = ServerFactory.newServer(StandInServers.metaConn, id, null, component(id).getClassIdentifier(),
			new Properties(), StandInServers.user, m_handler);
		((ServerValidatorInterface) server).validate();
		return m_log;
	}

	private List<String> validateLogical(String id) throws Exception {
		LogicalServerInterface server = ServerFactory.newLogicalServer(StandInServers.metaConn, id,
			component(id).getClassIdentifier(), new Properties(), StandInServers.user, m_handler);
		// A logical server is validated through the validator the factory makes for it, not
		// through the server itself.
		ServerFactory.newLogicalServerValidator(server).validate();
		return m_log;
	}

	/**
	 * Substring match over all lines, skipping null messages.
	 */
	private static boolean logged(List<String> log, String text) {
		for (String line : log) {
			if (line != null && line.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	void newServerAndNewLogicalServerBuildTheClassOfEachType() throws Exception {
		// %06d pads i + 1 to six digits, so i = 0 maps A5EXAMPL.AS000001 to the first class in
		// servers, and likewise for AR Ids and logicals.
		Map<String, Class<?>> expected = new HashMap<String, Class<?>>();
		Class<?>[] servers = {MetadataServerImpl.class, OLAPServerImpl.class, TableServerImpl.class, OSSchedulerServerImpl.class,
			WorkspaceServerImpl.class, PooledWorkspaceServerImpl.class, StoredProcessServerImpl.class, ABMServerImpl.class,
			ProcessOrchestrationServerImpl.class, ObjectSpawnerImpl.class, ConnectServerImpl.class, GridServerImpl.class,
			ConnectSpawnerImpl.class, WebDAVServerImpl.class, PostgresServerImpl.class, DMVHTTPServerImpl.class};
		for (int i = 0; i < servers.length; i++) {
			expected.put(String.format("A5EXAMPL.AS%06d", i + 1), servers[i]);
		}
		// The last two logical Ids map to null, so the test expects newLogicalServer to return
		// null for their class identifiers.
		Class<?>[] logicals = {MetadataLogicalServerImpl.class, WorkspaceLogicalServerImpl.class, PooledWorkspaceLogicalServerImpl.class,
			StoredProcessLogicalServerImpl.class, OLAPLogicalServerImpl.class, ABMLogicalServerImpl.class,
			ProcessOrchestrationLogicalServerImpl.class, null, null};
		for (int i = 0; i < logicals.length; i++) {
			expected.put(String.format("A5EXAMPL.AR%06d", i + 1), logicals[i]);
		}
		int count = 0;
		for (Object obj : objects("ServerComponent", null)) {
			// Logical servers and server contexts returned by this query are skipped here; logical
			// servers are checked in the next loop.
			if (obj instanceof LogicalServer || obj instanceof ServerContext) {
				continue;
			}
			ServerComponent sc = (ServerComponent) obj;
			Object server = ServerFactory.newServer(StandInServers.metaConn, sc.getFQID(), sc.getClassIdentifier(), new Properties(), StandInServers.user);
			// A null server compares as a null class, and the component name labels a failing
			// assertion.
			assertEquals(expected.get(sc.getFQID()), server == null ? null : server.getClass(), sc.getName());
			count++;
		}
		for (Object obj : objects("LogicalServer", null)) {
			LogicalServer ls = (LogicalServer) obj;
			Object server = ServerFactory.newLogicalServer(StandInServers.metaConn, ls.getFQID(), ls.getClassIdentifier(), new Properties(), StandInServers.user);
			assertEquals(expected.get(ls.getFQID()), server == null ? null : server.getClass(), ls.getName());
			count++;
		}
		// Checks that exactly as many components were visited as the map has entries.
		assertEquals(expected.size(), count);
	}

	@Test
	void workspaceTypeServersRunCodeAndLogItsLines() throws Exception {
		// The log is cleared for each Id, so the message has to come from that server's own
		// validation.
		for (String id : new String[] {"A5EXAMPL.AS000005", "A5EXAMPL.AS000006", "A5EXAMPL.AS000004", "A5EXAMPL.AS000007"}) {
			m_log.clear();
			assertTrue(logged(validate(id), "Log of the submitted code: 1    proc options;run;"), id + ": " + m_log);
		}
	}

	@Test
	void metadataServerListsRepositoryNames() throws Exception {
		assertTrue(logged(validate("A5EXAMPL.AS000001"), "Foundation, Project"), m_log.toString());
	}

	@Test
	void olapServerListsSchemaNames() throws Exception {
		assertTrue(logged(validate("A5EXAMPL.AS000002"), "Samples"), m_log.toString());
	}

	@Test
	void connectOnlyServersConnect() throws Exception {
		for (String id : new String[] {"A5EXAMPL.AS000003", "A5EXAMPL.AS000009", "A5EXAMPL.AS000008"}) {
			m_log.clear();
			assertTrue(logged(validate(id), "The connection was made."), id + ": " + m_log);
		}
	}

	@Test
	void webDAVServerAnswersWebDAVRequests() throws Exception {
		assertTrue(logged(validate("A5EXAMPL.AS000014"), "The path exists."), m_log.toString());
		// a content location the server does not have fails the path check
		Properties props = new Properties();
		props.setProperty("contentlocation", "/nothere");
		ServerInterface server = ServerFactory.newServer(StandInServers.metaConn, "A5EXAMPL.AS000014",
			"DAC0D7F0-10DA-11D6-8816-AA0004006D06", props, StandInServers.user);
		// A content location the server lacks fails validation with return level 3 rather than
		// only logging.
		assertEquals(3, assertThrows(ServerValidatorException.class, () -> ((ServerValidatorInterface) server).validate()).getReturnLevel());
	}

	@Test
	void httpAndDataServersArePinged() throws Exception {
		for (String id : new String[] {"A5EXAMPL.AS000015", "A5EXAMPL.AS000016"}) {
			m_log.clear();
			assertTrue(logged(validate(id), "The server answered the ping."), id + ": " + m_log);
		}
	}

	@Test
	void connectServerSignsOnThroughItsSpawner() throws Exception {
		// the code the spawner's session ran comes back in its log
		assertTrue(logged(validate("A5EXAMPL.AS000011"), "Log of the submitted code: proc options;run;"), m_log.toString());
		// Checked on the same log, which holds both the spawner's code log and the sign-on
		// message.
		assertTrue(logged(m_log, "Sign-on to the connect server succeeded."), m_log.toString());
	}

	@Test
	void refusedConnectSignOnDropsTheIdentityThatFailed() throws Exception {
		// The user is replaced with one whose DefaultAuth password is wrong; validation must fail
		// with return level 1 and leave the user without a DefaultAuth identity.
		StandInServers.user = new UserService().newUser("demo", "wrong", "DefaultAuth", null, "test");
		ServerValidatorException exc = assertThrows(ServerValidatorException.class, () -> validate("A5EXAMPL.AS000011"));
		assertEquals(1, exc.getReturnLevel());
		assertTrue(StandInServers.user.getIdentitiesByDomain("DefaultAuth", false, null).isEmpty());
	}

	@Test
	void gridServerSignsOn() throws Exception {
		// the grid service of the server's context answered the enable call
		assertTrue(validate("A5EXAMPL.AS000012").contains("rc=0"), m_log.toString());
	}

	@Test
	void logicalServerValidatesThroughItsMembers() throws Exception {
		// The logical server's validation produces the code log line of a workspace-type server.
		assertTrue(logged(validateLogical("A5EXAMPL.AR000002"), "Log of the submitted code: 1    proc options;run;"), m_log.toString());
	}

	@Test
	void spawnerReportsThatItDoesNotValidate() {
		ServerValidatorException exc = assertThrows(ServerValidatorException.class, () -> validate("A5EXAMPL.AS000010"));
		// The exact message is compared, not just the exception type.
		assertEquals("Spawner does not support 'validation'!", exc.getMessage());
	}

	@Test
	void nothingListeningFailsTheSimpleValidation() throws Exception {
		Properties props = new Properties();
		props.setProperty("host", "localhost");
		props.setProperty("port", String.valueOf(StandInServers.closedPort()));
		// With no connection or Id, the server is built from the host and port properties alone,
		// and only its port check can pass or fail.
		ServerInterface server = ServerFactory.newServer(null, null, "440196d4-90f0-11d0-9f41-00a024bb830c", props, StandInServers.user);
		ServerValidatorException exc = assertThrows(ServerValidatorException.class, () -> ((ServerValidatorInterface) server).validate());
		assertEquals(1, exc.getReturnLevel());
		assertEquals("Simple", exc.getValidationType());
	}

	@Test
	void serversWithoutMetadataPingTheHostAndPortGiven() throws Exception {
		for (String id : new String[] {"A5EXAMPL.AS000001", "A5EXAMPL.AS000002", "A5EXAMPL.AS000003", "A5EXAMPL.AS000005",
				"A5EXAMPL.AS000006", "A5EXAMPL.AS000007", "A5EXAMPL.AS000008", "A5EXAMPL.AS000009"}) {
			Properties props = new Properties();
			props.setProperty("host", "localhost");
			// Each class identifier gets the same host and port, and only validateSimple is
			// called, not full validation.
			props.setProperty("port", String.valueOf(StandInServers.PORTS.get(18565)));
			ServerInterface server = ServerFactory.newServer(null, null, component(id).getClassIdentifier(), props, StandInServers.user);
			((ServerValidatorInterface) server).validateSimple();
			// The .invalid top-level name is reserved and does not resolve, so the same check is
			// expected to fail.
			props.setProperty("host", "nothere.invalid");
			ServerInterface elsewhere = ServerFactory.newServer(null, null, component(id).getClassIdentifier(), props, StandInServers.user);
			assertThrows(ServerValidatorException.class, () -> ((ServerValidatorInterface) elsewhere).validateSimple(), id);
		}
	}

	@Test
	void serverOfAnIdNotInTheRepositoryKeepsItsDefaults() throws Exception {
		for (String id : new String[] {"A5EXAMPL.AS000002", "A5EXAMPL.AS000005", "A5EXAMPL.AS000010", "A5EXAMPL.AS000014"}) {
			// An Id missing from the repository still gives a server of the component's type, with
			// object state 0 and no connections.
			ServerInterface server = ServerFactory.newServer(StandInServers.metaConn, "A5EXAMPL.AS999999",
				component(id).getClassIdentifier(), new Properties(), StandInServers.user, m_handler);
			assertEquals(0, server.getObjectState(), id);
			assertEquals(0, server.getConnections().length, id);
		}
		// A class identifier that names no type makes newServer return null instead of throwing.
		assertEquals(null, ServerFactory.newServer(StandInServers.metaConn, "A5EXAMPL.AS999999", "not-a-type", new Properties(),
			StandInServers.user, m_handler));
	}

	@Test
	void serverUtilReadsConnectionSettingsAndLoginFromMetadata() throws Exception {
		Properties props = new Properties();
		props.setProperty("servername", "ExampleApp - Stored Process Server");
		// getServerProperties finds the server by servername and returns properties filled from
		// its metadata: Id, host, ports and auth domain.
		props = ServerUtil.getServerProperties(StandInServers.metaConn, props);
		assertEquals("A5EXAMPL.AS000007", props.getProperty("serverid"));
		assertEquals("localhost", props.getProperty("host"));
		assertEquals(String.valueOf(StandInServers.PORTS.get(18567)), props.getProperty("port"));
		assertEquals(String.valueOf(StandInServers.PORTS.get(18568)), props.getProperty("multibridge"));
		assertEquals("DefaultAuth", props.getProperty("authdomain"));
		props = new Properties();
		props.setProperty("servername", "ExampleApp - Logical Stored Process Server");
		props = ServerUtil.getLogicalServerProperties(StandInServers.metaConn, props);
		assertEquals("A5EXAMPL.AR000004", props.getProperty("serverid"));
		assertEquals("DefaultAuth", props.getProperty("authdomain"));
		// The login for DefaultAuth is looked up in the repository and must carry the user name
		// and password that StandInServers set.
		PasswordAuthentication login = ServerUtil.getLogin(StandInServers.metaConn, "DefaultAuth", StandInServers.metaConn.getReposId(), null);
		assertEquals("demo", login.getUserName());
		assertEquals(StandInServers.PASSWORD, new String(login.getPassword()));
	}

	@Test
	void serverValidatorGetsTheLoginGivenOrLookedUp() throws Exception {
		PasswordAuthentication given = ServerUtil.getCredentials("someone", "secret");
		// Runs once with given credentials and once with null; given ones are kept, while null
		// makes the validator look up the demo login in metadata.
		for (PasswordAuthentication credentials : new PasswordAuthentication[] {given, null}) {
			Properties props = new Properties();
			props.setProperty("servername", "ExampleApp - Workspace Server");
			props.setProperty("classidentifier", "440196d4-90f0-11d0-9f41-00a024bb830c");
			ServerValidatorInterface server = new ServerFactory().newServerValidator(StandInServers.metaConn, props, credentials, m_handler);
			assertEquals(credentials == null ? "demo" : "someone", ((ServerImpl) server).getCredentials().getUserName());
		}
	}

	@Test
	void connectionKeepsItsNameFromMetadata() throws Exception {
		ServerInterface server = ServerFactory.newServer(StandInServers.metaConn, "A5EXAMPL.AS000005",
			component("A5EXAMPL.AS000005").getClassIdentifier(), new Properties(), StandInServers.user);
		// The connection's name is the server's metadata name behind a Connection: prefix.
		assertEquals("Connection: ExampleApp - Workspace Server", server.getConnections()[0].getName());
	}

	@Test
	void removingAPathOnlyRemovesThatPath() throws Exception {
		ContentServerImpl server = (ContentServerImpl) ServerFactory.newServer(StandInServers.metaConn, "A5EXAMPL.AS000014",
			component("A5EXAMPL.AS000014").getClassIdentifier(), new Properties(), StandInServers.user);
		PathInterface content = server.getPaths()[0];
		// Removing a path the server does not hold leaves its paths unchanged, and removing
		// content a second time must not throw.
		server.removePath(new PathImpl(null, null, "/elsewhere"));
		assertEquals(Arrays.asList(content), Arrays.asList(server.getPaths()));
		server.removePath(content);
		server.removePath(content);
		assertEquals(0, server.getPaths().length);
	}

	@Test
	void bridgePortIsFoundWhateverTheProtocolCase() throws Exception {
		// the example's metadata server connection names its protocol "bridge" in this test
		ServerInterface server = ServerFactory.newServer(StandInServers.metaConn, "A5EXAMPL.AS000001", "0217e202-b560-11db-ad91-001083ff6836",
			new Properties(), StandInServers.user);
		assertEquals(StandInServers.PORTS.get(18561).intValue(), ServerUtil.getBridgePort(server));
	}

	@Test
	void serverLogIsKeptOnceForAServerOnAHost() throws Exception {
		ServerInterface server = ServerFactory.newServer(StandInServers.metaConn, "A5EXAMPL.AS000010", "A5EXAMPL.AM000001",
			"IOM Spawner", new Properties(), StandInServers.user);
		// The server is connected first; both getServerLog calls must return the same object, and
		// disconnect closes the connection afterwards.
		server.connect();
		ServerLogInterface log = ((ServerMonitorInterface) server).getServerLog(new ServerLogFilter());
		assertSame(log, ((ServerMonitorInterface) server).getServerLog(new ServerLogFilter()));
		server.disconnect();
	}

	@Test
	void abmLogicalServerKeepsItsResourceParameter() throws Exception {
		Properties props = new Properties();
		props.setProperty("resource", "7");
		LogicalServerInterface server = ServerFactory.newLogicalServer(null, null, "510A5F10-8E07-44AC-942B-EFB5A4782A39", props, StandInServers.user);
		// The resource parameter is kept in a private field, which is read here by reflection.
		Field resource = ABMLogicalServerImpl.class.getDeclaredField("m_strResource");
		resource.setAccessible(true);
		assertEquals("7", resource.get(server));
	}
}
