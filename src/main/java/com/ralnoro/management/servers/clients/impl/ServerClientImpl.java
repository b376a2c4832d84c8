/*
 * Stores a user, host, entry time and server monitor as plain fields behind the client accessors.
 * Nothing is validated or copied, so a caller shares the Calendar instance it passes in.
 */
package com.ralnoro.management.servers.clients.impl;

import com.ralnoro.management.servers.clients.ServerClientInterface;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;

import java.util.Calendar;

public class ServerClientImpl implements ServerClientInterface
{
	private ServerMonitorInterface m_server = null;
	private String m_strUser = null;
	private String m_strHost = null;
	private Calendar m_cdrEnterTime = null;
	
	/**
	 * Only the server and user are set here. Host and entry time stay null until their setters are
	 * called, so readers must handle null.
	 */
	public ServerClientImpl(ServerMonitorInterface server, String user)
	{
		setServer(server);
		setUser(user);
	}
	
	public String getUser() {
		return m_strUser;
	}
	
	public String getHost() {
		return m_strHost;
	}

	public Calendar getEntryTime() {
		return m_cdrEnterTime;
	}
	
	public ServerMonitorInterface getServer() {
		return m_server;
	}
	
	public void setUser(String user) {
		m_strUser = user;
	}
	
	public void setHost(String host) {
		m_strHost = host;
	}
	
	public void setEntryTime(Calendar enterTime) {
		m_cdrEnterTime = enterTime;
	}
	
	public void setServer(ServerMonitorInterface server) {
		m_server = server;
	}
}
