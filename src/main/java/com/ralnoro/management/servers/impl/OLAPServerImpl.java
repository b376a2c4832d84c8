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
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Implementation for the SAS OLAP Server.
 */
public class OLAPServerImpl extends IOMServerImpl
{
	
	/**
	 * Used as the fallback when no connection or property supplies a domain; the first loop in
	 * initialize can reset it to null when every connection returns null.
	 */
	private String m_strAuthDomain = "DefaultAuth";
	private String m_strHost = "localhost";
	/**
	 * Overwritten by initialize with the last connection port tried, so it may end up zero or
	 * negative when no connection reports a positive port.
	 */
	private int m_port = 5451;	// default port for OLAPServer

	/**
	 * The Resource Bundle for Internationalization.
	 */
	protected static WAdminResource bundle =
		new WAdminResource(OLAPServerImpl.class);
	
	/**
	 * Constructor for Class OLAPServerImpl
	 *
	 * @param metaConn The <code>MetaServerConnection</code>.
	 * @param ID The Id of the OLAP Server.
	 * @param properties Custom properties associated with this server instance.
	 * @param user The <code>UserContextInterface</code>.
	 */
	public OLAPServerImpl(
		MetaServerConnection metaConn,
		String ID,
		Properties properties,
		UserContextInterface user)
	{
		super(metaConn, ID, properties, user);
		// Metadata values are read first, then setServerParms may overwrite host, port and domain,
		// but only when there is no metadata connection.
		initialize();
		setServerParms(properties);
	}	
	
	
	/**
	 * Takes the first non-null authentication domain and the first positive port across the
	 * connections, in array order. With no connections the fields keep their earlier values.
	 */
	private void initialize()
	{
		// Get authentication domain name
		ConnectionInterface[] connectionArray = getConnections();
		for (int connIndex = 0; connIndex < connectionArray.length; connIndex++)
		{
			m_strAuthDomain = connectionArray[connIndex].getAuthenticationDomain();
			if( m_strAuthDomain != null  )
				break;	
		}

		//Get Host
		m_strHost = getHost();

		// Get Port
		for (int connIndex = 0; connIndex < connectionArray.length; connIndex++)
		{
			m_port = connectionArray[connIndex].getPort();
			if( m_port > 0 )
				break;	
			
		}		
	}
	
	/**
	 * @see com.ralnoro.management.servers.ServerInterface#validateSimple()
	 */
	public void validateSimple() throws ServerValidatorException
	{
		// Rereads host and port from metadata on every validation when there is a metadata
		// connection; otherwise the values set through setServerParms are kept.
		if (getMetaConnection() != null)
			initialize();
		//
		// ping the server, this is the same ping code that is used for both
		// IOM Workspaces and object servers, if that changes for some reason,
		// then the server identifier will have to be unique to differentiate
		// other IOM servers
		//
		ServerValidatorUtil.validateServerPing("OLAP", getLogger(), m_strHost, m_port, 1 );
	}


	/**
	 * @see com.ralnoro.management.servers.ServerInterface#validateExtended()
	 */
	public void validateExtended() throws ServerValidatorException
	{
		if (getMetaConnection() != null)
			initialize();
		ConnectionFactoryConfiguration cxfConfig = null;
		com.ralnoro.services.connection.ConnectionInterface cx = null;

		try
		{
			final LogicalServerInterface logicalServer =
				getInfoLogicalServer();

			cxfConfig =
				new PlatformConnectionFactoryConfiguration(
					logicalServer,
					ServerUtil.getServerURI(this),
					m_strHost,
					m_port,
					false);

			// test the connection to make sure the host/port are legit
			//
			cx =
				ServerValidatorUtil
					.validateIOMServerMakeConnection(
					cxfConfig,
					"OLAP",
					getUserContext(),
					getLogger(),
					1);

			// Step 2 of the extended check only runs once step 1 has returned a live connection.
			ServerValidatorUtil.validateOLAPServerGetSchemas(
				cx,
				getLogger(),
				2);

		}
		catch (ServiceException exc)
		{
			throw logServerValidatorException(
				exc,
				"Extended",
				1);
		}
		catch (RemoteException exc)
		{
			throw logServerValidatorException(
				exc,
				"Extended",
				1);
		}
		finally
		{
			// The factory is looked up again from the same configuration to get its admin
			// interface, so that the pool or connection it built can be shut down.
			ConnectionFactoryAdminInterface admin = null;

			try
			{
				// cxfConfig is still null if getInfoLogicalServer or the configuration constructor
				// threw, and then there is nothing to shut down.
				if (cxfConfig != null)
				{
					ConnectionFactoryInterface cxf =
						PlatformConnectionFactoryManager.getPlatformConnectionFactory(
							cxfConfig);

					admin = cxf.getAdminInterface();
				}
			}
			catch (ConnectionFactoryException exc)
			{
				// An exception thrown here replaces any validation exception already propagating
				// from the try block.
				throw logServerValidatorException(
					exc,
					"Extended",
					1);
			}
			finally
			{
				// The connection is closed before the factory is shut down, and this runs even
				// when the admin lookup fails.
				if (cx != null)
					cx.close();

				if (admin != null)
					admin.shutdown();
			}
			
		}
    }

	/**
	 * Sets the Key Properties for the OLAP server instance.
	 * If <code>metaConn</code> is not null, then
	 * the properties will be read form the metadata.  Otherwise, they will be
	 * retrieved from the <code>properties</code> parameter.
	 *
	 * @param serverParms The properties for this server.
	 */

	public void setServerParms(Properties serverParms)
	{
		super.setServerParms(serverParms);

		// A null parameter set leaves the defaults and the metadata values untouched.
		if (getServerParms() == null)
			return;

		// Get the key properties
		//
		if (getMetaConnection() == null)
		{
			String strAuthDomain = (String)getServerParms().get("authdomain");
			if (strAuthDomain != null)
				m_strAuthDomain = strAuthDomain;

			String strHost = (String)getServerParms().get("host");
			if (strHost != null)
				m_strHost = strHost;			

			String strPort = (String)getServerParms().get("port");
			// A non-numeric "port" throws NumberFormatException out of this method and out of the
			// constructor.
			if (strPort != null)
				m_port = Integer.valueOf(strPort).intValue();
		}

	}

}
