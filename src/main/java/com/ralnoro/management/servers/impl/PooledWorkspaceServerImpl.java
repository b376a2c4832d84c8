package com.ralnoro.management.servers.impl;

import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Properties;

/**
 * Implementation for the SAS Pooled Workspace Server
 */
public class PooledWorkspaceServerImpl extends WorkspaceServerImpl
{
    /**
     * Constructor for Class PooledWorkspaceServerImpl
     * 
     * @param metaConn The <code>MetaServerConnection</code>.
     * @param ID The Id of the Pooled Workspace Server.
     * @param properties Custom properties associated with this server instance.
     * @param user The <code>UserContextInterface</code>.
     */
    public PooledWorkspaceServerImpl(MetaServerConnection metaConn, String ID, Properties properties,
            UserContextInterface user)
    {
        // Used when the server is identified by metadata ID alone.
        super(metaConn, ID, properties, user);
    }

    /**
     * Constructor for Class PooledWorkspaceServerImpl
     * 
     * @param metaConn The <code>MetaServerConnection</code>.
     * @param ID The Id of the Pooled Workspace Server.
     * @param hostID The host ID.
     * @param properties Custom properties associated with this server instance.
     * @param user The <code>UserContextInterface</code>.
     */
    public PooledWorkspaceServerImpl(MetaServerConnection metaConn, String ID, String hostID, Properties properties,
            UserContextInterface user)
    {
        // Used when the host is already known; hostID is passed straight to the superclass.
        super(metaConn, ID, hostID, properties, user);
    }
}
