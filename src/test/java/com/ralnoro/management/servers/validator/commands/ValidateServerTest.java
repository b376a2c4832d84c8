package com.ralnoro.management.servers.validator.commands;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.management.util.Util;
import com.ralnoro.services.connection.StandInListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * ValidateServer as a user runs it: a child JVM (its main exits) against the example repository
 * rewritten to free loopback ports, each served by a listener (the WebDAV port by the stand-in
 * listener's WebDAV server).
 */
class ValidateServerTest
{
	/**
	 * Each socket opened by listener(), kept so stopServers can close them, which also ends their
	 * accept loops.
	 */
	private static final List<ServerSocket> LISTENERS = new ArrayList<ServerSocket>();
	private static StandInListener s_webDAV;
	/**
	 * The rewritten repository that run(String...) passes to every child JVM.
	 */
	private static Path s_repository;
	/**
	 * The same rewritten text, except that the workspace server connection's port has no listener;
	 * used only by the failed-ping test.
	 */
	private static Path s_closedWorkspaceRepository;
	/**
	 * The -msp value for the metadata server: the listener port that replaced 18561, plus the demo
	 * sign-on.
	 */
	private static String s_msp;

	/**
	 * Static, so JUnit makes one folder for the whole class; it holds both repository copies,
	 * every child's home folder and the log files.
	 */
	@TempDir
	static Path s_dir;

	@BeforeAll
	static void startServers() throws IOException
	{
		// Reserved and freed at once, so StandInListener can bind it below as the replacement for
		// 18575.
		int webDAV = closedPort();
		String xml = Files.readString(Path.of("stubs/repository/example-repository.xml"));
		// Each Port="n" match is replaced in document order, and each match other than 18575 opens
		// a new listener, even when the same number appears twice.
		Matcher m = Pattern.compile("Port=\"(\\d+)\"").matcher(xml);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			// For example, Port="18575" becomes the webDAV port, and every other port becomes a
			// new listener port.
			int port = m.group(1).equals("18575") ? webDAV : listener();
			m.appendReplacement(sb, "Port=\"" + port + "\"");
			// group(1) still returns the original number after appendReplacement; if 18561 appears
			// more than once, s_msp ends up with the port of the last one.
			if (m.group(1).equals("18561"))
				s_msp = "host=localhost port=" + port + " userid=demo password=demo123";
		}
		// Copies the text after the last match; without this call the file would end at the last
		// rewritten port.
		m.appendTail(sb);
		// a logical server whose name holds '&'
		s_repository = Files.writeString(s_dir.resolve("repository.xml"),
			sb.toString().replace("ExampleApp - Logical Workspace Server", "R&amp;D - Logical Workspace Server"));
		// Set in this JVM as well; the child JVMs get the path through the -D option that run
		// builds.
		System.setProperty("ralnoro.metadata.repository", s_repository.toString());
		// The returned listener is kept only so stopServers can close it.
		s_webDAV = StandInListener.listen(List.of(webDAV));
		// the same servers, but nothing listens on the workspace server's port
		Matcher workspace = Pattern.compile("Name=\"Connection: ExampleApp - Workspace Server\"\\s+HostName=\"localhost\" Port=\"(\\d+)\"").matcher(sb);
		// The search runs on the rewritten text, so group(1) is that connection's new listener
		// port; setup fails here if no such connection is found.
		assertTrue(workspace.find());
		// A plain text replace is enough: each listener holds a different port, so only this
		// connection's Port attribute carries that number.
		s_closedWorkspaceRepository = Files.writeString(s_dir.resolve("closed.xml"),
			sb.toString().replace("Port=\"" + workspace.group(1) + "\"", "Port=\"" + closedPort() + "\""));
	}

	/** A port on which nothing listens. */
	private static int closedPort() throws IOException
	{
		// Try-with-resources closes the socket before the port is returned, so nothing listens
		// there unless something else binds it later.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}

	/** A loopback listener that accepts connections and closes them (the servers answer in-process). */
	private static int listener() throws IOException
	{
		// Port 0 makes the system choose a free port; the socket accepts only on loopback, with a
		// backlog of 50.
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Recorded before its thread starts, so stopServers reaches it even if the thread has not
		// run yet.
		LISTENERS.add(socket);
		// After close, accept throws; the catch swallows it, and the isClosed check then ends the
		// loop.
		Thread accept = new Thread(() -> {
			while (!socket.isClosed())
			{
				try
				{
					socket.accept().close();
				}
				catch (IOException exc)
				{
					// closed
				}
			}
		});
		// A daemon thread, so an accept that is still blocked never keeps the test JVM running.
		accept.setDaemon(true);
		accept.start();
		return socket.getLocalPort();
	}

	@AfterAll
	static void stopServers() throws IOException
	{
		s_webDAV.close();
		for (ServerSocket socket : LISTENERS)
			socket.close();
	}

	/** Runs ValidateServer in a child JVM with its own home folder; returns {exit code, log text}. */
	private static String[] run(Path repository, Path logFile, String... args) throws Exception
	{
		// A new home per run keeps each child's default log folder separate, so runs done in
		// parallel never read each other's logs.
		Path home = Files.createTempDirectory(s_dir, "home");
		// The child uses the same java binary and class path as this JVM; only user.home and the
		// repository property are set for it.
		List<String> command = new ArrayList<String>(Arrays.asList(
			Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + home,
			"-Dralnoro.metadata.repository=" + repository, "-cp", System.getProperty("java.class.path"),
			ValidateServer.class.getName()));
		// The caller's arguments go before -log; a null log file adds no -log, so the child writes
		// its default log.
		command.addAll(Arrays.asList(args));
		if (logFile != null)
			command.addAll(Arrays.asList("-log", logFile.toString()));
		// stdout and stderr are merged into console.txt inside the home folder, so a full pipe
		// never stalls the child.
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
			.redirectOutput(home.resolve("console.txt").toFile()).start();
		// Waits up to 60 seconds, then kills the child; the assertion below turns a hung run into
		// a test failure.
		if (!process.waitFor(60, TimeUnit.SECONDS))
			process.destroyForcibly();
		assertFalse(process.isAlive(), "ValidateServer did not finish");
		if (logFile == null) // the default log: <home>/.<app data>/Logs/ValidateServerErrorLog.log
		{
			// Path.endsWith compares whole name elements; if no log is found, a path that does not
			// exist is used, so the log reads as "".
			try (Stream<Path> files = Files.walk(home))
			{
				logFile = files.filter(f -> f.endsWith("Logs/ValidateServerErrorLog.log")).findFirst().orElse(home.resolve("none"));
			}
		}
		// A missing log becomes empty text, so the content assertions fail and show it, and
		// nothing throws here.
		String log = Files.exists(logFile) ? Files.readString(logFile) : "";
		// Element 0 is the exit code as text, element 1 the log.
		return new String[] { String.valueOf(process.exitValue()), log };
	}

	private static String[] run(String... args) throws Exception
	{
		// Each call gets a new, empty log file, so the log holds only this run.
		return run(s_repository, Files.createTempFile(s_dir, "vs", ".log"), args);
	}

	/** Each argument mistake the code checks is refused with its message (main then exits with 1). */
	@ParameterizedTest
	@CsvSource(delimiter = '#', value = {
		"-msp,host=localhost port=x,-sn,a # The port x is not a number.",
		"-msp,host=localhost port=65536,-sn,a # The port must be between 0 and 65535.",
		"-msp,port=1,-sid,A5EXAMPL-AS000001 # The server ID must be 17 characters",
		"-msp,metadataprofile=profile.txt,-sn,a # The metadata profile must be a file ending in .swa.",
		"-msp,host=localhost port=8561 # The option -servername | -sn | -serverid | -sid is missing.",
		"-sn,ExampleApp - Workspace Server # The option -metaserverparms | -msp is missing." })
	void argumentMistakesAreRefusedWithTheirMessage(String argList, String message) throws Exception
	{
		// The CSV column split on commas becomes an argv array; for example "-msp,host=localhost
		// port=x,-sn,a" gives msp = "host=localhost port=x" and sn = "a".
		Properties args = (Properties) Util.tokenize(argList.split(","));
		// validateArgs is private, so it is found by its three Properties parameters and made
		// accessible.
		Method validateArgs = ValidateServer.class.getDeclaredMethod("validateArgs", Properties.class, Properties.class, Properties.class);
		validateArgs.setAccessible(true);
		// System.out is swapped to capture the message validateArgs prints; the finally block puts
		// it back even if invoke throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Object valid;
		try
		{
			System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
			// Passes the parsed arguments, then the sp and msp values split into their own
			// key=value pairs.
			valid = validateArgs.invoke(new ValidateServer(), args, Util.tokenize("sp", args), Util.tokenize("msp", args));
		}
		finally
		{
			System.setOut(out);
		}
		// invoke boxes the boolean result, so it is compared with Boolean.FALSE.
		assertEquals(Boolean.FALSE, valid);
		assertTrue(printed.toString(StandardCharsets.UTF_8).contains(message), printed.toString(StandardCharsets.UTF_8));
	}

	/** An argument mistake goes to the default log file under the home folder, and the exit code is 1. */
	@Test
	void argumentMistakeIsLoggedInTheDefaultLogAndExitsWithOne() throws Exception
	{
		// A null log file makes run search the child's home folder for the default log.
		String[] result = run(s_repository, null, "-msp", s_msp);
		assertEquals("1", result[0]);
		assertTrue(result[1].contains("The option -servername | -sn | -serverid | -sid is missing."), result[1]);
	}

	@Test
	void helpIsLoggedAndExitsWithZero() throws Exception
	{
		String[] result = run("-help");
		assertEquals("0", result[0]);
		assertTrue(result[1].contains("Usage:") && result[1].contains("-metaserverparms"), result[1]);
	}

	/** Every kind of server in the example, looked up by name and by id, is validated. */
	@Test
	void eachServerKindIsValidatedByNameAndById() throws Exception
	{
		// Each row holds the server name, its id, the expected exit code and a text the log must
		// contain; the two spawners are expected to fail with 1.
		String[][] servers = {
			{ "ExampleMeta - Metadata Server", "A5EXAMPL.AS000001", "0", "The repositories were listed." },
			{ "ExampleApp - OLAP Server", "A5EXAMPL.AS000002", "0", "The schemas were listed." },
			{ "ExampleApp - Table Server", "A5EXAMPL.AS000003", "0", "The connection was made." },
			{ "ExampleApp - Workspace Server", "A5EXAMPL.AS000005", "0", "The code was submitted." },
			{ "ExampleApp - Pooled Workspace Server", "A5EXAMPL.AS000006", "0", "The code was submitted." },
			{ "ExampleApp - Stored Process Server", "A5EXAMPL.AS000007", "0", "The code was submitted." },
			{ "ExampleApp - ABM Server", "A5EXAMPL.AS000008", "0", "The connection was made." },
			{ "ExampleApp - Process Orchestration Server", "A5EXAMPL.AS000009", "0", "The connection was made." },
			{ "ExampleApp - Connect Server", "A5EXAMPL.AS000011", "0", "Sign-on to the connect server succeeded." },
			{ "ExampleApp - Grid Server", "A5EXAMPL.AS000012", "0", "Sign-on to the grid server succeeded." },
			{ "Example WebDAV Server", "A5EXAMPL.AS000014", "0", "The path exists." },
			{ "Example Infrastructure Data Server", "A5EXAMPL.AS000015", "0", "The server answered the ping." },
			{ "Example DMV Server", "A5EXAMPL.AS000016", "0", "The server answered the ping." },
			{ "Operating System Services - localhost", "A5EXAMPL.AS000004", "0", "The code was submitted." },
			{ "Object Spawner - localhost", "A5EXAMPL.AS000010", "1", "Spawner does not support 'validation'!" },
			{ "Connect Spawner - localhost", "A5EXAMPL.AS000013", "1", "Spawner does not support 'validation'!" } };
		// The 16 rows times two options give 32 child JVMs, with at most four running at once.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try
		{
			List<Future<String[]>> results = new ArrayList<Future<String[]>>();
			for (String[] server : servers)
			{
				for (String option : new String[] { "-sn", "-sid" })
				{
					String value = option.equals("-sn") ? server[0] : server[1];
					// option and value are new locals in each iteration, so each task captures its
					// own pair.
					results.add(pool.submit(() -> run("-msp", s_msp, option, value, "-cred", "userid=demo password=demo123")));
				}
			}
			List<Executable> checks = new ArrayList<Executable>();
			// Results are in submission order: index i is row i/2, by name when i is even and by
			// id when it is odd; for example i = 5 is the Table Server by id.
			for (int i = 0; i < results.size(); i++)
			{
				String[] server = servers[i / 2];
				// get blocks until that child has finished; an exception thrown inside run comes
				// out here.
				String[] result = results.get(i).get();
				checks.add(() -> assertEquals(server[2], result[0], server[0] + ":\n" + result[1]));
				checks.add(() -> assertTrue(result[1].contains(server[3]), server[0] + ":\n" + result[1]));
				checks.add(() -> assertTrue(result[1].contains("Return code: " + server[2]), server[0] + ":\n" + result[1]));
			}
			// assertAll runs every check and reports all failures together, not just the first
			// one.
			assertAll(checks);
		}
		finally
		{
			// Also runs when a get throws, so workers still waiting are interrupted.
			pool.shutdownNow();
		}
	}

	@Test
	void logicalServerIsValidatedThroughItsServers() throws Exception
	{
		// The -sn value is passed as the escaped text written in the repository file.
		String[] result = run("-msp", s_msp, "-sn", "R&amp;D - Logical Workspace Server", "-cred", "userid=demo password=demo123");
		assertEquals("0", result[0], result[1]);
		assertTrue(result[1].contains("The code was submitted."), result[1]);
	}

	/** -sp code is what runs, -cred signs the connection on, -log names the log file (its folder is made). */
	@Test
	void codeRunsWithTheCredentialsAndLogsToTheLogFile() throws Exception
	{
		// s_dir has no "new folder", so this run passes only if the child creates the folder
		// before writing the log.
		Path log = s_dir.resolve("new folder/validate.log");
		// The -sp code sets who and then prints "hello sp" with %put; the assertion looks for that
		// text at the start of a line.
		String[] result = run(s_repository, log, "-msp", s_msp, "-sn", "ExampleApp - Workspace Server",
			"-cred", "userid=demo password=demo123", "-sp", "code='%let who=sp; %put hello &who;'");
		assertEquals("0", result[0], result[1]);
		assertTrue(result[1].contains("\nhello sp"), result[1]);

		// The same server without -cred must fail with exit code 1.
		String[] noCredentials = run("-msp", s_msp, "-sn", "ExampleApp - Workspace Server");
		assertEquals("1", noCredentials[0], noCredentials[1]);
		assertTrue(noCredentials[1].contains("No user id was given for the connection."), noCredentials[1]);
	}

	/** A wrong metadata server password is refused; a wrong -cred password fails the connection at level 1. */
	@Test
	void wrongPasswordsAreRefused() throws Exception
	{
		// Only the metadata server password in -msp is wrong here; -cred is correct.
		String[] wrongMsp = run("-msp", s_msp.replace("demo123", "wrong"), "-sn", "ExampleApp - Workspace Server",
			"-cred", "userid=demo password=demo123");
		assertEquals("1", wrongMsp[0], wrongMsp[1]);
		assertTrue(wrongMsp[1].contains("refused user demo: the user ID or password is not valid."), wrongMsp[1]);

		// Here -msp is correct and only the -cred password is wrong.
		String[] wrongCred = run("-msp", s_msp, "-sn", "ExampleApp - Workspace Server", "-cred", "userid=demo password=wrong");
		assertEquals("1", wrongCred[0], wrongCred[1]);
		assertTrue(wrongCred[1].contains("level 1: making a connection.")
			&& wrongCred[1].contains("The user ID or password of user demo is not valid."), wrongCred[1]);
	}

	/** The log keeps both the log records and the printed lines. */
	@Test
	void logHoldsTheRecordsAndThePrintedLines() throws Exception
	{
		// Looked up by id; the log must contain the XML records as well as the printed return
		// code.
		String[] result = run("-msp", s_msp, "-sid", "A5EXAMPL.AS000001", "-cred", "userid=demo password=demo123");
		assertTrue(result[1].contains("<?xml version=") && result[1].contains("<message>The server answered the ping.</message>"), result[1]);
		assertTrue(result[1].contains("Return code: 0"), result[1]);
	}

	@Test
	void unknownServerNameGivesTheMessageAndExitsWithOne() throws Exception
	{
		String[] result = run("-msp", s_msp, "-sn", "No such server");
		assertEquals("1", result[0], result[1]);
		assertTrue(result[1].contains("The server type is not known"), result[1]);
	}

	@Test
	void serverWhosePortNothingListensOnFailsThePing() throws Exception
	{
		// Uses the closed copy, in which the workspace connection's port has no listener.
		String[] result = run(s_closedWorkspaceRepository, Files.createTempFile(s_dir, "vs", ".log"),
			"-msp", s_msp, "-sn", "ExampleApp - Workspace Server", "-cred", "userid=demo password=demo123");
		assertEquals("1", result[0], result[1]);
		assertTrue(result[1].contains("Connection refused") && result[1].contains("Return code: 1"), result[1]);
	}
}
