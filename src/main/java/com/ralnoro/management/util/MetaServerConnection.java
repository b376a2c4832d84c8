package com.ralnoro.management.util;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdServerConnection;
import com.ralnoro.workspace.WorkspaceFile;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The settings of a connection to a metadata server (host, port, user, repository) and, once
 * connected, the connection itself. The repository is given by ID, or by name and resolved to its
 * ID on connect.
 */
public class MetaServerConnection
{
	/** The repository used when neither an ID nor a name is given. */
	public static final String DEFAULT_REPOSITORY = "Foundation";

	private final MdFactory m_factory;
	private final String m_strHost;
	private final String m_strPort;
	private final String m_strUserID;
	private final String m_strPassword;
	private final String m_strReposName;
	/**
	 * Null until it is set or resolved by connect. Once set, connect keeps it and skips the lookup
	 * by name.
	 */
	private String m_strReposID = null;
	private MdServerConnection m_connection = null;

	/**
	 * Takes the settings from a metadata profile: host, port, userid, password and repository
	 * (the repository's name).
	 */
	public MetaServerConnection(MdFactory factory, WorkspaceFile workspaceFile)
	{
		this(factory, workspaceFile.getPropertyString("host"), workspaceFile.getPropertyString("port"),
			workspaceFile.getPropertyString("userid"), workspaceFile.getPropertyString("password"),
			workspaceFile.getPropertyString("repository"));
	}

	public MetaServerConnection(MdFactory factory, String host, String port, String userid,
		String password, String reposName)
	{
		m_factory = factory;
		m_strHost = host;
		m_strPort = port;
		m_strUserID = userid;
		m_strPassword = password;
		m_strReposName = reposName;
	}

	/**
	 * Connects to the metadata server and, when no repository ID is set, sets the ID of the
	 * repository of the given name (Foundation when none is given).
	 * @throws MdException if the settings are incomplete, the server cannot be reached or it has
	 *         no repository of that name.
	 */
	public void connect() throws MdException, RemoteException
	{
		// Only host and port are checked; userid and password may be null here.
		if (m_strHost == null || m_strPort == null)
			throw new MdException("The metadata server connection needs a host and a port.");
		int port;
		try
		{
			// Surrounding blanks are allowed, so " 8561 " gives 8561. A port beyond int range also
			// fails here and is reported as not a number.
			port = Integer.parseInt(m_strPort.trim());
		}
		catch (NumberFormatException exc)
		{
			throw new MdException("The metadata server port is not a number: " + m_strPort);
		}
		// Closes any earlier connection first, so connecting again does not leave the old one
		// open.
		disconnect();
		m_connection = m_factory.getConnection().makeOMRConnection(m_strHost, port, m_strUserID, m_strPassword);
		if (m_strReposID == null)
		{
			String strName = m_strReposName != null ? m_strReposName : DEFAULT_REPOSITORY;
			List<String[]> repositories = m_connection.getRepositories();
			for (String[] repository : repositories)
			{
				// Each entry holds the ID at index 0 and the name at index 1. Names match ignoring
				// case, and the first match wins.
				if (repository[1].equalsIgnoreCase(strName))
				{
					m_strReposID = repository[0];
					break;
				}
			}
			if (m_strReposID == null)
			{
				// Leaves no open connection when the name is unknown. The ID stays null, so the
				// next connect looks it up again.
				disconnect();
				throw new MdException("The metadata server " + m_strHost + ":" + port + " has no repository named " + strName + ".");
			}
		}
	}

	/** Closes the connection, if any. */
	public void disconnect()
	{
		if (m_connection != null)
		{
			m_connection.close();
			m_connection = null;
		}
	}

	/** Returns the connection to the metadata server, or null when not connected. */
	public MdServerConnection getConnection()
	{
		return m_connection;
	}

	/** Returns the repository ID, or null when not set and not yet resolved by connect. */
	public String getReposId()
	{
		return m_strReposID;
	}

	public void setReposId(String reposID)
	{
		m_strReposID = reposID;
	}
}
