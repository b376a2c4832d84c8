/*
 * Tests MetaServerConnection against the example repository named by the system property. Loopback
 * server sockets only reserve a port and never accept: one stays open for the successful connects,
 * and in the failure test it is closed before the connect. The checks cover resolving a repository
 * id by name, falling back to the default repository when the name is null, refusing an unknown
 * name, and clearing the connection after disconnect.
 */
package com.ralnoro.management.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactoryImpl;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** connect() reaches the metadata server and resolves the repository ID from its name. */
class MetaServerConnectionTest
{
	@BeforeAll
	static void useExampleRepository()
	{
		// Set once for the class and never cleared, so later tests in the same JVM also see it.
		System.setProperty("ralnoro.metadata.repository", "stubs/repository/example-repository.xml");
	}

	@Test
	void connectResolvesRepositoryByName() throws Exception
	{
		// Backlog 5 and accept is never called, so connections only wait in the queue.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
		{
			String port = String.valueOf(server.getLocalPort());
			MetaServerConnection conn = new MetaServerConnection(new MdFactoryImpl(), "localhost", port, "demo", "demo123", "Project");
			conn.connect();
			assertEquals("A0000001.A5PROJCT", conn.getReposId());
			assertNotNull(conn.getConnection());
			// After disconnect, getConnection returns null.
			conn.disconnect();
			assertNull(conn.getConnection());

			// A null repository name resolves to the example's default repository id.
			MetaServerConnection byDefault = new MetaServerConnection(new MdFactoryImpl(), "localhost", port, "demo", "demo123", null);
			byDefault.connect();
			assertEquals("A0000001.A5EXAMPL", byDefault.getReposId());

			// An unknown name makes connect throw and leaves the repository id null.
			MetaServerConnection unknown = new MetaServerConnection(new MdFactoryImpl(), "localhost", port, "demo", "demo123", "Nowhere");
			assertThrows(MdException.class, unknown::connect);
			assertNull(unknown.getReposId());
		}
	}

	@Test
	void connectFailsWhenNothingListens() throws Exception
	{
		int port;
		// Closed right after its port is read, so the connect below reaches a port where nothing
		// listens.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
		{
			port = server.getLocalPort();
		}
		MetaServerConnection conn = new MetaServerConnection(new MdFactoryImpl(), "localhost", String.valueOf(port), "demo", "demo123", null);
		assertThrows(MdException.class, conn::connect);
		assertNull(conn.getConnection());
	}
}
