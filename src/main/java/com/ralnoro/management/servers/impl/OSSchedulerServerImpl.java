package com.ralnoro.management.servers.impl;

import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Properties;

/**
 * Implementation for the SAS OSSchedulerServer
 */
public class OSSchedulerServerImpl extends WorkspaceServerImpl
{

	/**
	 * Constructor for Class OSSchedulerServerImpl
	 * 
	 * @param metaConn The <code>MetaServerConnection</code>.
	 * @param ID The Id of the OSSchedulerServer.
	 * @param properties Custom properties associated with this server instance.
	 * @param user The <code>UserContextInterface</code>.
	 */
	public OSSchedulerServerImpl(
		MetaServerConnection metaConn,
		String ID,
		Properties properties,
		UserContextInterface user)
	{
		// All behaviour comes from WorkspaceServerImpl; this type only gives the OS scheduler
		// server its own class.
		super(metaConn, ID, properties, user);
	}

}
