/*
 * Validates an OLAP logical server definition by trying to reach the server it describes.
 * validateSimple does nothing, so validate's extended step does all the work. validateExtended
 * looks up the logical server through the user's authorization server and builds a connection
 * factory configuration from it. It then opens a connection and asks for schemas. Afterwards it
 * closes the connection and shuts down the factory, whether or not the checks succeeded.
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

public class OLAPLogicalServerImpl
	extends IOMLogicalServerImpl {

	protected static WAdminResource	bundle		= new WAdminResource(OLAPLogicalServerImpl.class);

	public OLAPLogicalServerImpl(MetaServerConnection metaConn, String id, Properties properties, UserContextInterface user) {
		super(metaConn, id, properties, user);

		// To see if we have valid parameters to connect, we should set the
		// server parameters here...
		setServerParms(properties);
	}

	@Override
	public void validateSimple() {
	}

	@Override
	public void validateExtended() throws ServerValidatorException {
		// Both start as null so the finally block can tell what was created before a failure.
		ConnectionFactoryConfiguration cxfConfig = null;
		ConnectionInterface cx = null;

		try {
			// The extended validation is really going to be an attempt to make
			// a connection to the OLAP Server for this server definition.
			try {
				// Searches by this object's name in the repository of the metadata connection,
				// using the user context's authorization server.
				LogicalServerInterface logicalServer = getInfoLogicalServer();

				cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer);

				// Level 1 is the connection step and level 2 the schema query, so a logged failure
				// shows which stage broke.
				cx = ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig, "OLAP", getUserContext(), getLogger(), 1);
				ServerValidatorUtil.validateOLAPServerGetSchemas(cx, getLogger(), 2);
			} catch(ServiceException exc) {
				// Both lookup and remote failures are rethrown as logged validation errors at
				// level 1.
				throw logServerValidatorException(exc, "Extended", 1);
			} catch(RemoteException exc) {
				throw logServerValidatorException(exc, "Extended", 1);
			}
		} finally {
			ConnectionFactoryAdminInterface admin = null;
			try {
				// The factory for the same configuration is fetched again so that its admin
				// interface can shut it down once the connection is closed.
				ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
				admin = cxf.getAdminInterface();
			} catch(ConnectionFactoryException exc) {
				throw logServerValidatorException(exc, "Extended", 1);
			} finally {
				if (cx != null)
					cx.close();
				if (admin != null)
					admin.shutdown();
			}
		}
	}
}
