/*
 * Holds a user name, a host, an entry time as a Calendar and a server monitor, each readable and
 * writable through a paired getter and setter.
 */
package com.ralnoro.management.servers.clients;

import com.ralnoro.management.servers.monitor.ServerMonitorInterface;

import java.util.Calendar;

public interface ServerClientInterface 
{
	public String getUser();
	public String getHost();
	public Calendar getEntryTime();
	public ServerMonitorInterface getServer();
	public void setUser(String user);
	public void setHost(String host);
	public void setEntryTime(Calendar enterTime);
	public void setServer(ServerMonitorInterface server);
}
