package com.ralnoro.management.servers.impl;

import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.StoredProcessServerInterface;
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
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * A concrete implementation of StoredProcessServerInterface using
 * the IOM SpawnedServerImpl base class.
 */
public class StoredProcessServerImpl extends SpawnedServerImpl implements StoredProcessServerInterface {
	private String m_strHost = "localhost";
	/**
	 * Default port, used when no connection gives a positive port and no "port" parameter is set.
	 */
	private int    m_port = 8601;
	private String m_strCode = "proc options;run;";
	protected static WAdminResource bundle = new WAdminResource(StoredProcessServerImpl.class);
	/**
	 * @param metaConn
	 * @param ID
	 * @param properties
	 * @param user
	 */
	public StoredProcessServerImpl(MetaServerConnection metaConn, String ID, Properties properties, UserContextInterface user) {
		super(metaConn, ID, properties, user);
		// Called after super() so the field initializers above do not overwrite the values read
		// here. The given properties are applied last, so they override metadata host and port
		// only when there is no metadata connection.
		initialize(properties);
	}
	/**
	 * @param metaConn
	 * @param ID
	 * @param hostID
	 * @param properties
	 * @param user
	 */
	public StoredProcessServerImpl(MetaServerConnection metaConn, String ID, String hostID, Properties properties, UserContextInterface user) {
		super(metaConn, ID, hostID, properties, user);
		initialize(properties);		
	}
	/**
	 * Reads host and port from the server definition, then applies the given properties.
	 * @param properties
	 */
	private void initialize(Properties properties) {
		initialize();	
		setServerParms(properties);
	}
	/**
	 * Takes the host and the first positive port from the server's connections.
	 */
	private void initialize() {
		m_strHost = getHost();
		ConnectionInterface[] connectionArray = getConnections();
		for(int connIndex=0;connIndex<connectionArray.length;connIndex++){
			// The last port tried stays in m_port even when it is not positive. With no
			// connections, the previous value is kept.
			m_port = connectionArray[connIndex].getPort();
			if(m_port > 0){
				break;
			}
		}
	}
	/**
	 * Perform a simple validation that will open a socket connection to the host
	 * and port of the Stored Process Server.
	 * @see com.ralnoro.management.servers.ServerValidatorInterface#validateSimple()
	 */
	public void validateSimple() throws ServerValidatorException {
		// Host and port are read again from the server definition on every validation, then any
		// "host" or "port" parameter values are applied again.
		initialize(getServerParms());
		ServerValidatorUtil.validateServerPing("Stored Process",getLogger(),m_strHost,m_port,1);
	}
	/**
	 * Validation includes instantiating and connecting to a platform factory and 
	 * submitting code to the stored process interface.
	 * @throws ServerValidatorException
	 * @see com.ralnoro.management.servers.ServerValidatorInterface#validateExtended()
	 */
	public void validateExtended() throws ServerValidatorException {
		initialize(getServerParms());
		ConnectionFactoryConfiguration cxfConfig = null;
		com.ralnoro.services.connection.ConnectionInterface cx = null;
		ConnectionFactoryAdminInterface admin = null;
		try {
			try{
				LogicalServerInterface logicalServer = getInfoLogicalServer();
				// Unlike the logical server, this connects straight to the host and port read
				// above, using this server's URI.
				cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer,ServerUtil.getServerURI(this),m_strHost,m_port,false);
				cx = ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig,"Stored Process",getUserContext(),getLogger(),1);
				ServerValidatorUtil.validateStoredProcessServerCodeSubmit(cx,m_strCode,getLogger(),2);
			}catch(ServiceException exc){
				throw logServerValidatorException(exc,"Extended",1);
			}catch(RemoteException exc){
				throw logServerValidatorException(exc,"Extended",1);
			}
		}finally{
			try{
				// Runs even after a validation failure, so a configuration created before the
				// failure is always shut down.
				if (cxfConfig != null){
					ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
					admin = cxf.getAdminInterface();
				}
			}catch(ConnectionFactoryException exc){
				throw logServerValidatorException(exc,"Extended",1);
			}finally{
				if (cx != null){
					cx.close();
				}
				if (admin != null){
					admin.shutdown();
				}				
			}
		}
	}
	/**
	 * Override to acquire the SAS code property that will be used in validation and
	 * processing.  Host and port properties are used only without a metadata connection.
	 * @param serverParms
	 * @see com.ralnoro.management.servers.ServerInterface#setServerParms(java.util.Properties)
	 */
	public void setServerParms(Properties serverParms) {
		super.setServerParms(serverParms);
		if (getServerParms()==null){
			return;
		}
		// With a metadata connection, host and port come only from the server definition.
		if(getMetaConnection() == null){
			String strHost = (String)getServerParms().get("host");
			if (strHost!=null){
				m_strHost = strHost;
			}
			String strPort = (String)getServerParms().get("port");
			if (strPort!=null){
				// A non-numeric "port" parameter throws NumberFormatException.
				m_port = Integer.valueOf(strPort);
			}
		}
		String strCode = (String)getServerParms().get("code");
		if (strCode!=null){
			m_strCode = strCode;
		}		
	}
}
