// Stand-in for a connection to a metadata server: the user signed in and the repositories served.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class MdServerConnection
{
	private final String m_host;
	private final int m_port;
	private final String m_userID;
	private boolean m_closed = false;

	MdServerConnection(String host, int port, String userID)
	{
		m_host = host;
		m_port = port;
		m_userID = userID;
	}

	public String getUserID()
	{
		return m_userID;
	}

	/** Returns the repositories of the server, one {Id, Name, Description} each. */
	public List<String[]> getRepositories() throws MdException
	{
		if (m_closed)
			throw new MdException("The connection to the metadata server " + m_host + ":" + m_port + " is closed.");
		List<String[]> list = new ArrayList<String[]>();
		for (Element repos : MdRepositoryFile.current().getRepositories())
		{
			String desc = repos.hasAttribute("Desc") ? repos.getAttribute("Desc") : repos.getAttribute("Description");
			list.add(new String[] {repos.getAttribute("Id"), repos.getAttribute("Name"), desc});
		}
		return list;
	}

	public void close()
	{
		m_closed = true;
	}
}
