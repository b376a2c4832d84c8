package com.ralnoro.management.servers.impl;

import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Properties;

/**
 * Implementation for the Pooled Workspace Server Logical Server.
 */
public class PooledWorkspaceLogicalServerImpl extends WorkspaceLogicalServerImpl
{

	/**
	 * Constructor for Class PooledWorkspaceLogicalServerImpl
	 *
	 * @param metaConn The <code>MetaServerConnection</code>.
	 * @param ID The Id of the Pooled Workspace LogicalServer.
	 * @param properties Custom properties associated with this server instance.
	 * @param user The <code>UserContextInterface</code>.
	 */
    public PooledWorkspaceLogicalServerImpl(
	        MetaServerConnection metaConn,
	        String ID,
	        Properties properties,
	        UserContextInterface user)
	{
    	// All behaviour comes from WorkspaceLogicalServerImpl; this type only gives the pooled
    	// logical server its own class.
    	super(metaConn, ID, properties, user);
	}

}
