/*
 * Validates a logical stored process server. Simple validation does nothing. Extended validation
 * builds a platform connection factory configuration from the logical server metadata, connects,
 * and submits a SAS code string. The code defaults to a PROC OPTIONS step and is replaced by a
 * "code" server parameter when one is given. The connection and the factory's admin interface are
 * released in nested finally blocks whether validation passes or fails.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.Properties;

public class StoredProcessLogicalServerImpl extends IOMLogicalServerImpl {
	/**
	 * Default code for extended validation, replaced by setServerParms when a "code" parameter is
	 * present.
	 */
	private String m_strCode = "proc options;run;";
	protected static WAdminResource bundle = new WAdminResource(StoredProcessLogicalServerImpl.class);
	
	/**
	 * @param metaConn
	 * @param ID
	 * @param properties
	 * @param user
	 */
	public StoredProcessLogicalServerImpl(MetaServerConnection metaConn, String ID, Properties properties, UserContextInterface user) {
		super(metaConn, ID, properties, user);
		// Applies the parameters through this class's override so a "code" value replaces the
		// default.
		setServerParms(properties);
	}
	/**
	 * No simple validation for logical servers.
	 * @see com.ralnoro.management.servers.ServerValidatorInterface#validateSimple()
	 */
	public void validateSimple() {
	}
	/**
	 * Validation includes instantiating and connecting to a platform factory and 
	 * submitting code to the stored process interface.
	 * @throws ServerValidatorException
	 * @see com.ralnoro.management.servers.ServerValidatorInterface#validateExtended()
	 */
	public void validateExtended() throws ServerValidatorException {
		ConnectionFactoryConfiguration cxfConfig = null;
		ConnectionInterface cx = null;
		ConnectionFactoryAdminInterface admin = null;
		try {
			try{
				LogicalServerInterface logicalServer = getInfoLogicalServer();
				cxfConfig 	 = new PlatformConnectionFactoryConfiguration(logicalServer);
				// Steps are numbered for the validator: 1 makes the connection, 2 submits the code
				// over it.
				cx 			 = ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig,"Stored Process",getUserContext(),getLogger(),1);
				ServerValidatorUtil.validateStoredProcessServerCodeSubmit(cx,m_strCode,getLogger(),2);
			}catch(ServiceException exc){
				// Both service and remote failures are reported as step 1 of the extended
				// validation.
				throw logServerValidatorException(exc,"Extended",1);				
			}catch(RemoteException exc){
				throw logServerValidatorException(exc,"Extended",1);				
			}
		}finally{
			try{
				// The factory is looked up again from the same configuration only to reach its
				// admin interface for shutdown.
				ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
				admin = cxf.getAdminInterface();
			}catch(ConnectionFactoryException exc){
				throw logServerValidatorException(exc,"Extended",1);				
			}finally{
				// Runs in the inner finally, so the connection is closed and the admin shut down
				// even when the factory lookup throws.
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
	 * processing.
	 * @param serverParms
	 * @see com.ralnoro.management.servers.ServerInterface#setServerParms(java.util.Properties)
	 */
	public void setServerParms(Properties serverParms) {
		super.setServerParms(serverParms);
		// With no parameters, the current code is kept.
		if (getServerParms()==null){
			return;
		}
		String strCode = (String)getServerParms().get("code");
		if (strCode!=null){
			m_strCode = strCode;
		}
	}
}
