package com.ralnoro.management.servers.impl;

import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * TableServerImpl implements the behavior of an Table Server.
 * <p>
 * 
 */
public class TableServerImpl extends IOMServerImpl {

	private String 			 m_strHost 		  = "localhost";
	private int    			 m_port   		  = 21032;
	
	/**
	 * Constructs a TableServerImpl.
	 * <br>
	 *
     * @param ID The ID parameter is a String identifier for this server.
     * @param metaConn A MetaServerConnection that represents the connection to the Metadata Repository. 
     * @param user A UserContextInterface, that represents the 
     *                  user for which to interface to the server.
     * @param serverParms A java.util.Properties containing the
     *                  server parameters used to interface to the server. 
	 * 
	 */
	public TableServerImpl (
		MetaServerConnection metaConn, 
		String ID,
		java.util.Properties serverParms,
		UserContextInterface user) {

		super(metaConn, ID, serverParms, user);
		
		// Reads host and the Bridge connection port first so that explicit "host"/"port"
		// parameters applied next in setServerParms can override them.
		initialize ();
		setServerParms(serverParms);
	}

	private void initialize () {
		m_strHost = getHost();

		// Set the connections
		ConnectionInterface[] connectionArray = getConnections();
		// Only the first connection whose protocol is "Bridge" sets the port; with none, m_port
		// keeps its previous value (21032 on first use).
		for (int connIndex=0; connIndex<connectionArray.length; ++connIndex) {
			ConnectionInterface conn = connectionArray[connIndex];
			if (conn.getApplicationProtocol().equalsIgnoreCase("Bridge")) {
				m_port = conn.getPort();
				break;
			}
		}
	}
	
	public void validateSimple () throws ServerValidatorException {
		// Re-reads host and port from the definition before each check when a metadata
		// connection exists; otherwise the values set from parameters are kept.
		if (getMetaConnection() != null) initialize ();
		ServerValidatorUtil.validateServerPing("Federation", getLogger(), m_strHost, m_port, 1);
	}

	public void validateExtended () throws ServerValidatorException {
		initialize ();
		ConnectionFactoryConfiguration cxfConfig = null;
		com.ralnoro.services.connection.ConnectionInterface cx = null;
		try{
			LogicalServerInterface logicalServer = getInfoLogicalServer();
			// The last argument is false; host and port are the ones just refreshed by initialize.
			cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer, ServerUtil.getServerURI(this), m_strHost, m_port, false);
			
			cx = ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig, "Federation", getUserContext(), getLogger(), 1);
		} catch (ServiceException exc) {
			throw logServerValidatorException(exc, "Extended", 1);
		} catch (RemoteException exc) {
			throw logServerValidatorException(exc, "Extended", 1);
		} finally {
			// release adminProxy and connection
			ConnectionFactoryAdminInterface admin = null;
			// The factory is looked up again from the same configuration to reach its admin
			// interface. If the config was never built, cxfConfig is null here and is skipped.
			try {
				if (cxfConfig != null) {
					ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
					admin = cxf.getAdminInterface();
				}
			} catch (ConnectionFactoryException exc) {
				throw logServerValidatorException(exc, "Extended", 1);
			} finally {
				// Closes the connection before shutting down the admin interface, and does both
				// even when the factory lookup throws.
				if (cx != null) cx.close();
				if (admin != null) admin.shutdown();
			}
		}
				
	}
	
	/**
	 * Set the server definition properties. 
	 * <br>
	 * 
	 * @param serverParms A java.util.Properties containing the
	 *                  server definition. 
	 */
	public void setServerParms(Properties serverParms) {
		super.setServerParms(serverParms);
		if (getServerParms() == null) return;
		if (getMetaConnection()==null) { // this is not a metadata server
			String strHost = (String)getServerParms().get("host");
			if (strHost != null) m_strHost = strHost;
			String strPort = (String)getServerParms().get("port");
			// A non-numeric "port" value throws NumberFormatException out of this method and the
			// constructor.
			if (strPort != null) m_port = Integer.valueOf(strPort).intValue();
		}
	}

}
