package com.ralnoro.management.servers.impl;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.meta.SASOMI.IServer;
import com.ralnoro.meta.SASOMI.IServerHelper;
import com.ralnoro.metadata.remote.MdException;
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

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;

/**
 * This object represents the "Metadata" server for the system.  This is where we store
 * the metadata for the system.
 */
public class MetadataServerImpl
extends IOMServerImpl {

	/**
	 * These defaults stay in effect when neither the connections nor the parameters provide a
	 * value.
	 */
	private					String						m_strAuthDomain					= "DefaultAuth";
	private					String						m_strHost						= "localhost";
	private					int							m_port							= 8561;

	protected static WAdminResource	bundle				= new WAdminResource(MetadataServerImpl.class);

	/**
	 * This is the constructor for this class.  In order to initialize this
	 * class, a valid MetaServerConnection should be passed in.  (Without a metadata
	 * connection, much of this object will not be able to be initialized.  It can, however,
	 * be initialized without metadata - and if only interesting in setting up this
	 * object without a metadata interface, then simply pass a null metadata connection
	 * to the constructor.)
	 * 
	 * @param metaConn A constructed MetaServerConnection.
	 * @param id
	 * @param properties
	 * @param user
	 */
	public MetadataServerImpl(MetaServerConnection metaConn, String id, Properties properties, UserContextInterface user) {
		super(metaConn, id, properties, user);
		// initialize() runs after super(), because it reads the connections and host that the
		// superclass sets up.
		initialize();

		// To see if we have valid parameters to connect, we should set the
		// server parameters here...
		setServerParms(properties);
	}

	/**
	 * The first connection with a non-null authentication domain and the first with a positive
	 * port win. If no connection has one, the field keeps the last connection's value, which may
	 * be null or 0, instead of the default.
	 */
	private void initialize() {
		// Get our authentication domain, which we will use to connect to the Metadata Server
		ConnectionInterface[] connectionArray = getConnections();
		for (int connIndex = 0; connIndex < connectionArray.length; connIndex++) {
			m_strAuthDomain = connectionArray[connIndex].getAuthenticationDomain();
			if (m_strAuthDomain != null)
				break;
		}

		// The host is always overwritten here, even when getHost() returns null.
		m_strHost = getHost();

		for (int connIndex = 0; connIndex < connectionArray.length; connIndex++) {
			m_port = connectionArray[connIndex].getPort();
			if (m_port > 0)
				break;
		}
	}

	public String getState()
	throws ServerException {
		// Callers must connect first; non-administrators always get "Unknown" without the server
		// being contacted.
		if (!isConnected())
			throw new IllegalStateException("Not yet connected to server!");

		String strState = "Unknown";

		if (!isAdministrator()) {
			return strState;
		}

		if ((getServerConnection() instanceof com.ralnoro.services.connection.ConnectionInterface)) {
			org.omg.CORBA.Object obj = ((com.ralnoro.services.connection.ConnectionInterface)getServerConnection()).getObject();
			IServer metaServer = IServerHelper.narrow(obj);
			StringHolder outStatus = new StringHolder();

			try {
				// Gets the status of the server - this will describe the state value as well
				// as if it is in the process of being terminated.  (Since we really don't
				// care about being in the process of shutting down, we are not interested
				// in that return value.)

				metaServer.Status("<state/>", outStatus, "");
				final String strStatusValue = outStatus.value;

				final Document docLogCfg = MetadataFactory.getMdFactory().getOMIUtil().parseXML(strStatusValue);

				// These each should return some kind of string value to us, so save the values
				XPath xpath = XPathFactory.newInstance().newXPath();
				final String strExpression = "*/text()";
				// The text of the first child element of the reply is read as an integer. Text
				// that is not numeric throws an unchecked NumberFormatException, which is not
				// caught here.
				final String strStatus = (String) xpath.evaluate(strExpression, docLogCfg, XPathConstants.STRING);
				final int iStatus = Integer.parseInt(strStatus);
				if (iStatus == -1) {
					strState = "Unknown";
				} else if (iStatus == 0) {
					strState = "Running";
				} else if (iStatus == 1) {
					strState = "Paused";
				} else if (iStatus == 2) {
					// Both 0 and 2 are reported as "Running"; any value not listed stays
					// "Unknown".
					strState = "Running";
				}
			} catch (GenericError err) {
				throw logServerException(err);
			} catch(MdException exc) {
				throw logServerException(exc);
			} catch(RemoteException exc) {
				throw logServerException(exc);
			} catch (XPathExpressionException exc) {
				throw logServerException(exc);
			}
		}
		return strState;
	}

	@Override
	public void validateSimple() throws ServerValidatorException {
		// Host and port are read again from the current connections before each check, so they
		// reflect the latest edits.
		if (getMetaConnection() != null)
			initialize();

		ServerValidatorUtil.validateServerPing("Metadata", getLogger(), m_strHost, m_port, 1);
	}

	@Override
	public void validateExtended() throws ServerValidatorException {
		if (getMetaConnection() != null)
			initialize();

		ConnectionFactoryConfiguration cxfConfig = null;
		com.ralnoro.services.connection.ConnectionInterface cx = null;

		try {
			// The extended validation is really going to be an attempt to make a
			// connection to the Metadata Server for this server definition.
			try {
				LogicalServerInterface	logicalServer = getInfoLogicalServer();

				// Unlike the logical server, this builds the configuration from an explicit URI,
				// host and port, which lets one specific server be tested.
				cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer, ServerUtil.getServerURI(this), m_strHost, m_port, false);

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
				if (cxfConfig != null) {
					ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
					admin = cxf.getAdminInterface();
				}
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

	@Override
	public void setServerParms(Properties serverParms) {
		super.setServerParms(serverParms);

		// A null parameter set leaves host, port and domain as they were.
		if (getServerParms() == null)
			return;

		// Only one who'll change this is if the Meta Server connection is not already there.
		// (The meta server connection, whether existing or not is used as a validation
		// technique -- if it doesn't work, this'll be used.)
		if (getMetaConnection() == null) {
			String ptrAuthdomain = (String) getServerParms().get("authdomain");
			if (ptrAuthdomain != null)
				this.m_strAuthDomain = ptrAuthdomain;

			String ptrHost = (String) getServerParms().get("host");
			if (ptrHost != null)
				this.m_strHost = ptrHost;

			String ptrPort = (String) getServerParms().get("port");
			// A port that is not numeric throws NumberFormatException to the caller.
			if (ptrPort != null)
				this.m_port = Integer.valueOf(ptrPort);
		}
	}
}
