/*
 * Holds the details of a connection to a spawned server: the monitor for the server, the user, the
 * host and the server name. The constructor sets only the monitor and the user; host and server
 * name stay null until their setters are called.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.management.servers.ConnectSpawnedServerInterface;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;

public class CntSpawnedServerImpl implements ConnectSpawnedServerInterface
{
    private ServerMonitorInterface m_server = null;
    private String m_strUser = null;
    private String m_strHost = null;
    private String m_serverName = null;
    private String m_strServer = null;
    
    public CntSpawnedServerImpl(ServerMonitorInterface server, String user)
    {
        this.setServer(server);
        this.setUser(user);
    }
    
    public String getUser()
    {
        return m_strUser;
    }

    public String getHost()
    {
        return m_strHost;
    }

    public String getServerName()
    {
        return m_serverName;
    }

    public ServerMonitorInterface getServer()
    {
        return m_server;
    }

    public void setUser(String user)
    {
        m_strUser = user;
    }

    public void setHost(String host)
    {
        m_strHost = host;
    }

    public void setServerName(String serverName)
    {
        m_serverName = serverName;
    }

    public void setServer(ServerMonitorInterface server)
    {
        m_server = server;
    }
}
