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

/**
 * Logical server for the SAS Metadata Server.
 * 
 * A logical server should be able to contain one or more "servers", an
 * interface to an application server, and a connection -- the "something" you use
 * to communicate to the definition of the logical "server" itself.
 * 
 */
public class MetadataLogicalServerImpl
extends IOMLogicalServerImpl {

	/**
	 * A resource bundle keyed to this class.
	 */
	protected static WAdminResource	bundle				= new WAdminResource(MetadataLogicalServerImpl.class);

	/**
	 * This is the constructor for this class.  In order to initialize this
	 * class, a valid MetaServerConnection should be passed in.  (Without a metadata
	 * connection, much of this object will not be able to be initialized.  It can, however,
	 * be initialized without metadata - and if only interesting in setting up this
	 * object without a metadata interface, then simply pass a null metadata connection
	 * to the constructor.)
	 * 
	 * @param metaConn A constructed MetaServerConnection.
	 * @param id The Object Management ID
	 * @param properties
	 * @param user
	 */
	public MetadataLogicalServerImpl(MetaServerConnection metaConn, String id, Properties properties, UserContextInterface user) {
		// The parameters are set again after super(), so that any subclass override of
		// setServerParms runs once construction has reached this class.
		super(metaConn, id, properties, user);

		// To see if we have valid parameters to connect, we should set the
		// server parameters here...
		setServerParms(properties);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.management.servers.validator.ServerValidatorInterface#validateSimple()
	 */
	public void validateSimple() {
		// There is no simple check for this logical server.
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.management.servers.validator.ServerValidatorInterface#validateExtended()
	 */
	public void validateExtended() throws ServerValidatorException {
		// Both stay null if the lookup or connect step throws, and the finally block below has to
		// cope with that.
		ConnectionFactoryConfiguration cxfConfig = null;
		ConnectionInterface cx = null;

		try {
			// The extended validation is really going to be an attempt to make a
			// connection to the Metadata Server for this server definition.
			try {
				LogicalServerInterface	logicalServer = getInfoLogicalServer();

				cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer);

				// The trailing numbers are validation levels: 1 covers the connection itself and 2
				// the repository listing that follows it.
				cx = ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig, "Metadata", getUserContext(), getLogger(), 1);
				ServerValidatorUtil.validateMetadataServerGetRepositories(cx, getLogger(), 2);
			} catch(ServiceException exc) {
				throw logServerValidatorException(exc, "Extended", 1);
			} catch(RemoteException exc) {
				throw logServerValidatorException(exc, "Extended", 1);
			}
		} finally {
			ConnectionFactoryAdminInterface admin = null;
			try {
				// The factory for the same configuration is fetched in order to shut its admin
				// interface down after the test. If cxfConfig is still null here, that call may
				// fail. An exception thrown in this finally block replaces any exception thrown
				// earlier.
				ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
				admin = cxf.getAdminInterface();
			} catch(ConnectionFactoryException exc) {
				throw logServerValidatorException(exc, "Extended", 1);
			} finally {
				// The connection is closed before the factory is shut down.
				if (cx != null)
					cx.close();
				if (admin != null)
					admin.shutdown();
			}
		}
	}
}
