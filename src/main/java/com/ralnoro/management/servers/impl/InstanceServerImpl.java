package com.ralnoro.management.servers.impl;

import com.ralnoro.iom.SASIOMCommon.IServerAdministration;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationHelper;
import com.ralnoro.iom.SASIOMCommon.IServerInformation;
import com.ralnoro.iom.SASIOMCommon.IServerInformationHelper;
import com.ralnoro.iom.SASIOMCommon.IServerLog;
import com.ralnoro.iom.SASIOMCommon.IServerLogHelper;
import com.ralnoro.iom.SASIOMCommon.IServerSessions;
import com.ralnoro.iom.SASIOMCommon.IServerSessionsHelper;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.management.servers.InstanceServerInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.SpawnedServerInterface;
import com.ralnoro.management.servers.options.ServerOptionInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.Server;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.Properties;

import org.omg.CORBA.SystemException;

/**
 * 
 * Represents a single, dedicated instance of an <code>IOM</code> server.
 */
public class InstanceServerImpl extends IOMServerImpl implements
		InstanceServerInterface {

	private SpawnedServerInterface m_server = null;
	private UUID m_uuid = null;
	private String m_strProcessID = null; // ID for dedicated instance

	private int m_iPort = -1;
	private ConnectionFactoryConfiguration m_cxfConfig = null;
	private ConnectionInterface m_cx = null;
	
	protected static WAdminResource bundle = new WAdminResource(
			InstanceServerImpl.class);

	/**
	 * Constructs a <code>InstanceServerImpl</code> object.
	 * 
	 * @param server the spawned server
	 * @param uuid   the uuid of the server
	 * @param metaConn metadata connection
	 * @param ID LGSL id
	 * @param hostID host id
	 * @param serverParms system parms
	 * @param user user context
	 */
	public InstanceServerImpl(SpawnedServerInterface server, UUID uuid,
			MetaServerConnection metaConn, String ID, String hostID,
			Properties serverParms, UserContextInterface user) {
		super(metaConn, ID, hostID, serverParms, user);
		m_server = server;
		m_uuid = uuid;

	}

	/**
	 * implements InstanceServerInterface
	 * 
	 * @return UUID
	 */
	public UUID getUUID() {
		return m_uuid;
	}

	/**
	 * implements InstanceServerInterface
	 * 
	 * @param uuid server uuid
	 * 
	 */
	public void setUUID(UUID uuid) {
		m_uuid = uuid;
	}

	/**
	 * implements InstanceServerInterface
	 * 
	 * @return SpawnedServerInterface
	 * 
	 */
	public SpawnedServerInterface getServer() {
		return m_server;
	}

	/**
	 * implements InstanceServerInterface
	 * 
	 * @param server spawned server
	 * 
	 */
	public void setServer(SpawnedServerInterface server) {
		m_server = server;
	}

	/**
	 * implements InstanceServerInterface
	 * 
	 * @param none
	 *            
	 * @return String 
	 * @exception ServerException
	 */
	public String getProcessID() throws ServerException {
		ServerOptionInterface[] optionArray = getServerOptions();
		for (int optionIndex = 0; optionIndex < optionArray.length; optionIndex++) {
			ServerOptionInterface option = optionArray[optionIndex];
			// The first option with this name (case-insensitive) wins. If none exists, the last
			// cached or set process ID is returned unchanged.
			if (option.getName().equalsIgnoreCase("Server.ProcessIdentifier")) {
				m_strProcessID = option.getValue();
				break;
			}
		}
		return m_strProcessID;
	}
	
	/**
	 * implements InstanceServerInterface
	 * 
	 * @param ID
	 *            
	 * @return none 
	 * 
	 */
	public void setProcessID(String ID) {
		m_strProcessID = ID;
	}

	// ---------------------------------------------------------------------
	// Getting IOM references.
	// ---------------------------------------------------------------------

	/**
	 * Connects to the server.
	 * 
	 * @param
	 * 
	 * @return none
	 * @exception ServerException
	 */

	public void connect() throws ServerException {

		// Calling connect() again is a no-op, and no connection events fire on that path.
		if (isConnected()) {
			return;
		}
		

		UserContextInterface user = this.getUserContext();
		
		try {
			// A server of this type is reached through a manually configured bridge connection
			// using generated credentials. Every other type goes through the platform factory with
			// the user context.
			if (getType().equalsIgnoreCase("510A5F10-8E07-44AC-942B-EFB5A4782A39")) {

				// Bridge connection can use to connect a bridge access client
				// to a bridge access server.
				Server bridgeServer = new BridgeServer(getType(),
					getHost(), getPort());
				bridgeServer.setDomain(getDomain());
				// Sets the bridge option "resource" to "0" as a literal value.
				bridgeServer.setOption("resource", "0");
				m_cxfConfig = new ManualConnectionFactoryConfiguration(
					bridgeServer);
				ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager
				.getPlatformConnectionFactory(m_cxfConfig);

				// Credentials come from the authorization server's generated password. Without
				// them, connecting fails with a ServerException.
				UserIdentityInterface userIdentity = user.getAuthServer()
					.generatePassword(null);
				if (userIdentity == null) {
					throw logServerException(bundle
						.getString("ServerImpl.NoCredentials.txt"));
				}
				
				String strUser = (String) userIdentity.getPrincipal();
				String strPassword = (String) userIdentity.getCredential();

				// The domain is passed again at connect time as well as on the server definition.
				ConnectionInterface cx = cxf.getConnection(strUser,strPassword, getDomain()); 
				setServerConnection(cx);

			
			} else {
				m_cxfConfig = new PlatformConnectionFactoryConfiguration(
						getInfoLogicalServer(), ServerUtil.getServerURI(this),
						getHost(), getPort(), true);
				ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager
						.getPlatformConnectionFactory(m_cxfConfig);
				ConnectionInterface cx = ((PlatformConnectionFactoryInterface) cxf)
						.getConnection(user);
				setServerConnection(cx);

			}
			// All four IOM facets are narrowed from the same CORBA object, so they share one
			// server connection.
			org.omg.CORBA.Object obj = ((ConnectionInterface) getServerConnection())
					.getObject();

			IServerAdministration admin = IServerAdministrationHelper
					.narrow(obj);
			setAdministrator(admin);

			IServerInformation info = IServerInformationHelper.narrow(obj);
			setInfo(info);

			IServerSessions session = IServerSessionsHelper.narrow(obj);
			setSession(session);

			IServerLog log = IServerLogHelper.narrow(obj);
			setLog(log);

		} catch (ConnectionFactoryException exc) {
			throw logServerException(exc);
		} catch (ServiceException exc) {
			throw logServerException(exc);
		} catch (RemoteException exc) {
			throw logServerException(exc);
		} catch (SystemException exc) {
			throw logServerException(exc);
		}
		// Events fire only after every facet has been set, so listeners see a fully connected
		// server.
		fireServerConnectedChanged();
		fireServerStateChanged();
	}

	/**
	 * Disconnects from the server.
	 * 
	 * @param
	 * 
	 * @return none
	 * @exception none
	 */
	public void disconnect() throws ServerException {
		if (!isConnected()) {
			return;
		}
		ConnectionFactoryAdminInterface admin = null;
		try {
			// The factory is looked up again from the stored config to reach its admin interface.
			// A failed lookup still closes the connection in the finally block.
			ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager
					.getPlatformConnectionFactory(m_cxfConfig);
			admin = cxf.getAdminInterface();

		} catch (ConnectionFactoryException exc) {
			throw logServerException(exc);
		} finally {
			// The connection is cleared before the admin shutdown. This order closes the
			// connection first, then shuts down the factory that created it.
			m_cx = (ConnectionInterface) getServerConnection();
			if (m_cx != null) {
				m_cx.close();
				setServerConnection(null);
				m_cx = null;
			}// end of if
			if (admin != null) {
				admin.shutdown();
			}//end of if
		}//end of finally
		
		// Skipped when the factory lookup throws, so this instance remains registered with its
		// spawned server in that case.
		cleanupUponLostConnection();

	}

	/**
	 * Cleans up the connection when connection lost.
	 * 
	 * @param
	 * 
	 * @return none
	 * @exception none
	 */

	protected void cleanupUponLostConnection() {
		// cleanup instance servers
		for (int serverIndex = 0; serverIndex < getServer()
				.getInstanceServers().length; serverIndex++) {
			// The list is fetched from getServer() again on every pass. Removing the entry is
			// followed by an immediate break, so the loop never continues over a changed array.
			InstanceServerInterface server = getServer()
					.getInstanceServers()[serverIndex];
			// Uses identity comparison, so only this exact object is removed, not another instance
			// with equal values.
			if (server == this) {
				getServer().removeInstanceServer(server);
				break;
			}//end of if

		}//end of for
		
		// Cleanup the server connection.
		super.cleanupUponLostConnection();

	}

	/**
	 * Gets the port.
	 * 
	 * @param
	 * 
	 * @return int
	 * @exception none
	 */

	protected int getPort() {
		// Stays -1 until setPort is called, and the platform and bridge configurations in
		// connect() use whatever value it holds.
		return m_iPort;
	}

	/**
	 * Sets the port.
	 * 
	 * @param port
	 * 
	 * @return none
	 * @exception none
	 */

	protected void setPort(int port) {
		m_iPort = port;
	}

	/**
	 * Validates the server simple.
	 * 
	 * @param
	 * 
	 * @return none
	 * @exception none
	 */

	public void validateSimple() {

		//Not needed for instance server
	}
	/**
	 * Validates the server extended.
	 * 
	 * @param
	 * 
	 * @return none
	 * @exception none
	 */

	public void validateExtended() {

		// Not needed for instance server
	}

}
