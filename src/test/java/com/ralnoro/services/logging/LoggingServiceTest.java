/*
 * Tests the logging service end to end. It sends output to the console, a file and a socket, and
 * filters messages by priority. It lays out session fields through a custom pattern and bridges
 * java.util.logging records. It counts reported and suppressed messages, and reports them through
 * MonitorThread. It changes priorities over JMX with a change notification. It also parses the
 * service's command-line options. Several tests attach appenders to log4j loggers by name, so each
 * test uses its own logger name to keep the captured output apart.
 */
package com.ralnoro.services.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.logging.util.LoggerHandler;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.ObjectName;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Options;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggingServiceTest {
	private static final String NL = System.getProperty("line.separator");

	/**
	 * Attaches an extra appender to the named log4j logger and returns its writer, so a test can
	 * read exactly what that logger emitted in the given layout. The appender is never removed, so
	 * logger names must not be reused across tests.
	 */
	private static StringWriter capture(String logger, String pattern) {
		StringWriter w = new StringWriter();
		Logger.getLogger(logger).addAppender(new WriterAppender(new CustomPatternLayout(pattern), w));
		return w;
	}

	@Test
	void loggersWriteToConsoleFileAndSocketAtTheirPriority(@TempDir Path dir) throws Exception {
		LoggerInterface log = LoggingServiceFactory.createService(null, null).getLogger("svc.test.outputs");
		log.setPriority(Level.INFO_INT);
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is swapped only around addConsoleOutput. The console output written later
		// still lands in the buffer, so the test relies on the output keeping the stream it found
		// when it was added.
		System.setOut(new PrintStream(console, true));
		try {
			log.addConsoleOutput("System.out");
		} finally {
			System.setOut(out);
		}
		Path file = dir.resolve("svc.log");
		log.addFileOutput(file.toString());
		InetAddress loopback = InetAddress.getLoopbackAddress();
		// Port 0 picks a free ephemeral port, and binding to loopback keeps the socket output
		// local; a backlog of 1 is enough for the single logger connection.
		try (ServerSocket listener = new ServerSocket(0, 1, loopback)) {
			log.addSocketOutput(loopback.getHostAddress(), listener.getLocalPort());
			try (Socket s = listener.accept()) {
				// Without a read timeout, a missing line would hang the test instead of failing
				// after five seconds.
				s.setSoTimeout(5000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				log.debug("hidden");
				log.info("shown");
				// Socket lines arrive in order, so reading "shown" first proves the debug message
				// before it was dropped at INFO priority.
				assertEquals("shown", in.readLine());
				// Lowering the priority at run time must take effect for all three outputs; the
				// console and file checks below expect the debug line too.
				log.setPriority(Level.DEBUG_INT);
				log.debug("now debug");
				assertEquals("now debug", in.readLine());
			}
		} finally {
			// The outputs are removed before the file is read, so its content is complete when
			// compared.
			log.removeAllOutputs();
		}
		assertEquals("shown" + NL + "now debug" + NL, console.toString());
		assertEquals("shown" + NL + "now debug" + NL, new String(Files.readAllBytes(file)));
	}

	@Test
	void patternLayoutHandlerAndMessageCounting() throws Exception {
		// A discovery instance is passed here, unlike the other tests, because MonitorThread later
		// looks the service up through it.
		LoggingServiceInterface svc = LoggingServiceFactory.createService(null, DiscoveryService.defaultInstance());
		SessionContextInterface session = new SessionContextInterface() {
			public String getEntityKey() { return "S42"; }
			public String getUserContextName() { return "alice smith"; }
		};
		LoggerInterface log = svc.getLogger("svc.test.session", session);
		log.setPriority(Level.INFO_INT);
		log.setMessageCounting(true);
		// In this layout %s and %u print the session's entity key and user context name, as the
		// expected output shows.
		StringWriter w = capture("svc.test.session", "%s|%u|%p|%m%n");

		log.info("hello");
		log.debug("dropped");
		java.util.logging.Logger jul = java.util.logging.Logger.getLogger("svc.test.jul");
		// Cutting parent handlers and allowing every level means the bridged logger's output
		// reaches log4j only through LoggerHandler.
		jul.setUseParentHandlers(false);
		jul.setLevel(java.util.logging.Level.ALL);
		LoggerHandler handler = new LoggerHandler(log);
		jul.addHandler(handler);
		jul.info("from jul");
		jul.fine("below the handler level");
		jul.removeHandler(handler);

		// Only INFO messages appear: the log4j debug call is filtered by the logger's priority,
		// and the jul fine record does not come through as a line.
		assertEquals("S42|alice smith|INFO|hello" + NL + "S42|alice smith|INFO|from jul" + NL + NL, w.toString());
		MessageCount count = log.getMessageCount();
		// Two INFO messages were reported, "hello" and the bridged jul record, and the one log4j
		// debug call was suppressed; the jul fine record adds to neither count.
		assertEquals(2, count.getReportedInfoCount());
		assertEquals(1, count.getSuppressedDebugCount());

		// MonitorThread finds the service through discovery and reports the counts once a second.
		StringWriter monitor = capture("ApplicationMonitor.LoggingService", "%m%n");
		// The first argument is the reporting interval in seconds. A daemon thread cannot keep the
		// JVM alive after the tests end.
		MonitorThread thread = new MonitorThread(1, count);
		thread.setDaemon(true);
		thread.start();
		// Polls up to 50 times at 100 ms, so the report has about five seconds to appear before
		// the assertion fails.
		for (int i = 0; i < 50 && monitor.toString().isEmpty(); i++)
			Thread.sleep(100);
		String report = monitor.toString();
		assertTrue(report.startsWith("Type=MessageCount, ReportedDebug=0, SuppressedDebug=1, ReportedInfo=2"), report);
	}

	@Test
	void mbeanListsLoggersAndChangesPriorityWithNotification() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("com.ralnoro.test:type=LoggingService");
		// The MBean is registered under a test-only name on the platform server and always
		// unregistered in the finally block, so reruns in one JVM do not clash.
		server.registerMBean(new LoggingServiceMBean(), name);
		try {
			LoggingServiceFactory.createService(null, null).getLogger("svc.test.jmx");
			Logger.getLogger("svc.test.jmx").setLevel(Level.INFO);
			List<Notification> received = new ArrayList<Notification>();
			server.addNotificationListener(name, (n, handback) -> received.add(n), null, null);
			// JMX invoke needs the parameter types by class name to select the two-String
			// changeLoggerPriority operation.
			String[] sig = { String.class.getName(), String.class.getName() };

			assertTrue(Arrays.asList((String[]) server.invoke(name, "listLoggers", null, null)).contains("svc.test.jmx"));
			// A real change returns TRUE. Repeating the same level and naming an unknown logger
			// both return FALSE.
			assertEquals(Boolean.TRUE, server.invoke(name, "changeLoggerPriority", new Object[] { "svc.test.jmx", "ERROR" }, sig));
			assertEquals(Level.ERROR, Logger.getLogger("svc.test.jmx").getLevel());
			assertEquals(Boolean.FALSE, server.invoke(name, "changeLoggerPriority", new Object[] { "svc.test.jmx", "ERROR" }, sig));
			assertEquals(Boolean.FALSE, server.invoke(name, "changeLoggerPriority", new Object[] { "svc.test.unknown", "ERROR" }, sig));
			assertTrue((Integer) server.getAttribute(name, "LoggerCount") >= 1);

			// Exactly one notification means neither the no-op change nor the unknown logger sends
			// one; the old and new levels travel as strings, and the logger name as user data.
			assertEquals(1, received.size());
			AttributeChangeNotification n = (AttributeChangeNotification) received.get(0);
			assertEquals("INFO", n.getOldValue());
			assertEquals("ERROR", n.getNewValue());
			assertEquals("svc.test.jmx", n.getUserData());
		} finally {
			server.unregisterMBean(name);
		}
	}

	@Test
	void commandLineOptionsTakeAValue() throws Exception {
		CLIOptionsLoggingService cli = new CLIOptionsLoggingService();
		Options options = new Options().addOption(cli.createOptionOldFileName()).addOption(cli.createOptionNewFileName())
			.addOption(cli.createOptionDirectoryNameString()).addOption(cli.createOptionDirectoryNameNewString());
		// Each created option takes an argument, so the parser binds the following token as its
		// value; an option left out is simply absent.
		CommandLine line = new DefaultParser().parse(options, new String[] { "-oldFileName", "a.log", "-newDirectoryName", "d2" });
		assertEquals("a.log", line.getOptionValue(cli.getNameOfOptionOldFileName()));
		assertEquals("d2", line.getOptionValue(cli.getNameOfOptionDirectoryNameNewString()));
		assertFalse(line.hasOption(cli.getNameOfOptionNewFileName()));
		// Giving an option with no following value fails in the parser rather than yielding an
		// empty value.
		assertThrows(MissingArgumentException.class, () -> new DefaultParser().parse(options, new String[] { "-newFileName" }));
	}
}
