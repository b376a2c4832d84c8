package com.ralnoro.management.servers.impl;

import com.ralnoro.management.ValidatorException;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;

import java.util.Properties;

/**
 * 
 * Abstract Base Class
 * 
 * Subclass for all logical servers that are backed by an IOM server.
 */
public abstract class IOMLogicalServerImpl extends LogicalServerImpl {

	private static WAdminResource m_bundle = new WAdminResource(
			IOMLogicalServerImpl.class);

	/**
	 * Constructs an <code>IOMLogicalServerImpl</code> object.
	 * 
	 * @param metaConn
	 *            MetaServerConnection
	 * @param ID
	 *            LGSL id
	 * @param serverParms
	 *            serverParms
	 * @param user
	 *            user context
	 */

	public IOMLogicalServerImpl(MetaServerConnection metaConn, String ID,
			Properties serverParms, UserContextInterface user) {
		super(metaConn, ID, serverParms, user);

	}

	/**
	 * Validates the server.
	 * 
	 * @param
	 * 
	 * @return none
	 * @exception ValidatorException
	 */
	
	public void validate() throws ValidatorException {

		// The IOM server uses the bridge connection, so at least one
		// of the servers in this logical server must have one.

		boolean bContainsBridge = false;

		ServerInterface[] aryServers = getServers();
		for (int svrIndex = 0; svrIndex < aryServers.length; svrIndex++) {
			ServerInterface server = aryServers[svrIndex];
			ConnectionInterface[] aryConnection = server.getConnections();

			for (int connIndex = 0; connIndex < aryConnection.length; connIndex++) {
				ConnectionInterface conn = aryConnection[connIndex];
				// Matching is case-insensitive. A connection whose protocol is null would throw a
				// NullPointerException here.
				if (conn.getApplicationProtocol().equalsIgnoreCase("Bridge")) {
					bContainsBridge = true;
					break;
				}// end of if
			}// end of for
			
			// Stops scanning the remaining servers once any single bridge connection is found.
			if (bContainsBridge) {
				break;
			}// end of if
	
		}// end of for

		// If no bridge connection throw exception
		if (!bContainsBridge) {
			// The missing bridge is reported at the "Simple" level, and the parent's validate() is
			// never reached.
			throw logServerValidatorException(m_bundle
					.getString("IOMLogicalServerImpl.NoBridgeConnection.txt"),
					"Simple", 1);

		}// end of if

		// Bridge connection found. Simply call validate for parent class

		super.validate();

	}

}
