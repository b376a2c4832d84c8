// Stand-in for the metadata client's connection maker: connections to a metadata server and their security interface.
package com.ralnoro.metadata.remote;

import com.ralnoro.meta.SASOMI.ISecurity_1_1;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.RemoteException;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Element;

public class MdOMRConnection
{
	/** Milliseconds to wait for the metadata server to accept a connection. */
	private static final int CONNECT_TIMEOUT = 5000;

	/**
	 * Connects to the metadata server listening on host:port; fails when nothing listens there or
	 * when the user ID and password match no Login of the repository file.
	 */
	public MdServerConnection makeOMRConnection(String host, int port, String userID, String password)
		throws MdException
	{
		try (Socket socket = new Socket())
		{
			// This only proves that something accepts connections on host:port; the socket closes
			// at once. The login is then checked against the repository file, not by the server.
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		}
		catch (IOException exc)
		{
			throw new MdException("Cannot connect to the metadata server " + host + ":" + port + ": " + exc.getMessage(), exc);
		}
		if (!isLogin(userID, password))
			throw new MdException("The metadata server " + host + ":" + port + " refused user " + userID
				+ ": the user ID or password is not valid.");
		return new MdServerConnection(host, port, userID);
	}

	/**
	 * Returns the security interface of a connection: GetIdentity names the identity that owns a
	 * login with the connection's user ID.
	 */
	public ISecurity_1_1 MakeISecurityConnection(final MdServerConnection connection) throws RemoteException
	{
		return (ISecurity_1_1)Proxy.newProxyInstance(ISecurity_1_1.class.getClassLoader(),
			new Class<?>[] {ISecurity_1_1.class}, (proxy, method, args) -> {
				if (method.getName().equals("GetIdentity"))
				{
					((StringHolder)args[1]).value = identity(connection.getUserID());
					return null;
				}
				if (method.getDeclaringClass() == Object.class)
					return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? (Object)System.identityHashCode(proxy) : "ISecurity " + connection.getUserID();
				throw new UnsupportedOperationException(method.toString());
			});
	}

	/** Whether a Login of the repository file has the user ID (in any letter case) and the password. */
	public static boolean isLogin(String userID, String password) throws MdException
	{
		MdRepositoryFile file = MdRepositoryFile.current();
		for (Element repos : file.getRepositories())
			for (Element login : MdRepositoryFile.objects(repos))
				if (MdRepositoryFile.isA(login, "Login") && login.getAttribute("UserID").equalsIgnoreCase(userID)
					&& login.getAttribute("Password").equals(password))
					return true;
		return false;
	}

	private static String identity(String userID) throws MdException
	{
		MdRepositoryFile file = MdRepositoryFile.current();
		for (Element repos : file.getRepositories())
			for (Element identity : MdRepositoryFile.objects(repos))
				if (MdRepositoryFile.isA(identity, "Identity"))
					for (Element login : file.getAssociated(identity, "Logins"))
						if (login.getAttribute("UserID").equalsIgnoreCase(userID))
							return "OMSOBJ:" + identity.getNodeName() + "/" + identity.getAttribute("Id");
		return "UNKNOWN:" + userID;
	}
}
