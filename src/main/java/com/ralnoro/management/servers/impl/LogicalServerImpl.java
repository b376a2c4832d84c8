package com.ralnoro.management.servers.impl;

import com.ralnoro.management.CredentialsInterface;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.ValidatorException;
import com.ralnoro.management.impl.MetadataImpl;
import com.ralnoro.management.servers.ApplicationServerInterface;
import com.ralnoro.management.servers.LogicalServerInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorInterface;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Implements base of the logical server in the server model.  
 *
 * A logical server should be able to contain one or more "servers", an
 * interface to an application server, and a connection -- the "something" you use
 * to communicate to the definition of the logical "server" itself.
 * 
 */
public abstract class LogicalServerImpl
extends		MetadataImpl
implements	LogicalServerInterface, ServerValidatorInterface, CredentialsInterface {

	private					String							m_strType					= null;
	private					ServerInterface[]				m_aryServers				= new ServerInterface[0];
	private					ApplicationServerInterface		m_svrApplication			= null;

	private					MetaServerConnection			m_metaConn;
	private					Properties						m_serverParms;
	private					UserContextInterface			m_usrContext				= null;
	private					PasswordAuthentication			m_credentials;

	private					Logger							m_logger;

	/**
	 * This is the constructor for this class.  In order to initialize this
	 * class, a valid MetaServerConnection should be passed in.
	 * 
	 * @param metaConn A constructed MetaServerConnection.
	 * @param ID
	 * @param serverParms
	 * @param user 
	 */
	public LogicalServerImpl(MetaServerConnection metaConn, String ID, Properties serverParms, UserContextInterface user) {
		// The superclass is given the ID first, because initializeMetadata below reads it through
		// getID().
		super(metaConn, ID);

		setMetaConnection(metaConn);
		setServerParms(serverParms);
		setUserContext(user);

		// Metadata is loaded only when there is both a connection and an ID; with either one
		// missing the object stays empty, with no servers and no application server.
		if (metaConn != null)
			if (getID() != null) {
				// Initialize the metadata for this object...
				initializeMetadata();
			}
	}

	/**
	 * This will initialize any metadata that is currently associated with
	 * ID, which should be set prior to calling this (if your sub object needs
	 * metdata.
	 */
	private void initializeMetadata() {
		// Every checked failure from the metadata calls is logged and swallowed, so the
		// constructor never throws from here and the object may end up partly filled.
		try {
			// Need to traverse any metadata that gets you to a server, the
			// application server, and a connection...  this is really only valid
			// for servers that are derived from "Logical Servers" (see subclasses).

			LogicalServer server = (LogicalServer) MetadataFactory
					.getStore()
					.getObject(
							getID());

			// When the object is not in the local store, it is fetched from the repository by ID
			// with the template, so that its using and used-by component lists come back with it.
			if (server == null) {
				final String strTemplate = "<TEMPLATES>"
						+ "<LogicalServer>"
						+ "<UsingComponents/>"
						+ "<UsedByComponents/>"
						+ "</LogicalServer>"
						+ "<ServerComponent>"
						+ "<SoftwareTrees/>"
						+ "</ServerComponent>"
						+ "<Tree>"
						+ "<Members/>"
						+ "</Tree>"
						+ "</TEMPLATES>";
				final String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
				final String strOptions = strTemplate + strXMLSelect;
				final int flags = 8604;
				List<?> objectList = MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(), getMetaConnection().getReposId(), "LogicalServer", flags, strOptions, true);
				// Only the first match is kept; if there is none, a ServerException is raised
				// and logged below, and the object stays empty.
				if(objectList.size() > 0)
					server = (LogicalServer) objectList.get(0);
				if (server == null)
					throw new ServerException("Logical server '" + getID() + "' was not found");
			}

			// The type is set before any addServer call, because addServer compares each incoming
			// server's type against it.
			setType(server.getClassIdentifier());

			List<?>	usingComponentsList = server.getUsingComponents();
			for (int compIndex = 0; compIndex < usingComponentsList.size(); compIndex++) {
				ServerComponent component = (ServerComponent) usingComponentsList
						.get(compIndex);
				// Only components whose class identifier matches the logical server's, ignoring
				// case, become servers here; all other components are skipped.
				if (component.getClassIdentifier().equalsIgnoreCase(server.getClassIdentifier())) {
					Machine[] aryMachine = ServerUtil.getHosts(component);
					for (int hostIndex = 0; hostIndex < aryMachine.length; hostIndex++) {
						Machine host = aryMachine[hostIndex];
						String strHostID = host.getFQID();
						// An existing server is looked up under a key built from the component and
						// host IDs, so one component on two hosts yields two distinct server
						// objects.
						ServerInterface s = (ServerInterface) ServerFactory.getServers().get(ServerUtil.getServerMapKey(component.getFQID(), strHostID));
						
						if (s == null)	// if it doesn't exist in system, create a new one...
							s = ServerFactory.newServer(getMetaConnection(), component.getFQID(), strHostID, component.getClassIdentifier(), null, getUserContext());
						if (s != null)
							addServer(s);
					}
					// A component with no hosts is looked up by its component ID alone and created
					// without a host ID.
					if (aryMachine.length == 0) {
						ServerInterface s = (ServerInterface) ServerFactory.getServers().get(component.getFQID());
						
						if (s == null)	// if it doesn't exist in system, create a new one...
							s = ServerFactory.newServer(getMetaConnection(), component.getFQID(), component.getClassIdentifier(), null, getUserContext());
						if (s != null)
							addServer(s);
					}
				}
			}


			List<?>	lstUsedByComponents = server.getUsedByComponents();
			for (int compIndex = 0; compIndex < lstUsedByComponents.size(); compIndex++) {
				DeployedComponent component = (DeployedComponent) lstUsedByComponents
						.get(compIndex);
				// Only ServerContext entries are treated as the application server; if there are
				// several, the last one wins.
				if (component instanceof ServerContext) {
					ApplicationServerInterface applicationServer = (ApplicationServerInterface) ServerFactory.getServers().get(component.getFQID());
					
					if (applicationServer == null)	// if it doesn't exist in system, create a new one...
						applicationServer = ServerFactory.newApplicationServer(getMetaConnection(), component.getFQID(), getServerParms(), getUserContext());
					setApplicationServer(applicationServer);
				}
			}
			// State 1 is set only after all servers are gathered; addServer checks the type of
			// servers that are themselves in state 1.
			setObjectState(1);

			// now make sure that the servers are pointing to us as the logical server...
			for (int serverIndex = 0; serverIndex < getServers().length; serverIndex++) {
				ServerInterface s = getServers()[serverIndex];
				// Back-links are reassigned only where the server already names a logical server
				// and that logical server is still in state 0; a null link is left as it is.
				if (s.getLogicalServer() != null)
					if (s.getLogicalServer().getObjectState() == 0)
						s.setLogicalServer(this);
			}
		} catch (ServerException exc) {
			// If we fail, we'll log it.
			ServerUtil.logServerException(exc, getLogger());
		} catch (MdException exc) {
			// If we fail, we'll log it.
			ServerUtil.logServerException(exc, getLogger());
		} catch (RemoteException exc) {
			// If we fail, we'll log it.
			ServerUtil.logServerException(exc, getLogger());
		}
	}

	public String getType() {
		return m_strType;
	}

	public ServerInterface[] getServers() {
		return m_aryServers;
	}

	public ApplicationServerInterface getApplicationServer() {
		return m_svrApplication;
	}

	public void setType(String type) {
		m_strType = type;
	}

	/**
	 * The type check applies only to servers in state 1, so a server in any other state is
	 * appended without one. The array is copied and replaced rather than grown, so arrays handed
	 * out earlier by getServers stay unchanged. The same server can be added twice.
	 */
	public void addServer(ServerInterface server) throws ServerException {
		if (server.getObjectState() == 1)
			if (!server.getType().equalsIgnoreCase(getType()))
				throw new ServerException("Argument 'server' should be of type '" + getType() + "'");

		// Create the new list of servers, and assign it
		ServerInterface[]	aryServers = new ServerInterface[m_aryServers.length + 1];
		for (int serverIndex = 0; serverIndex < m_aryServers.length; serverIndex++) {
			ServerInterface svr = m_aryServers[serverIndex];
			aryServers[serverIndex] = svr;
		}
		aryServers[aryServers.length - 1] = server;
		// now associate...
		m_aryServers = aryServers;
	}

	/**
	 * Matching is by reference, not equals(); an unknown server raises ServerException before the
	 * array is shrunk, which keeps the new array's length exact.
	 */
	public void deleteServer(ServerInterface server) throws ServerException {
		if (server.getObjectState() == 1)
			if (!server.getType().equalsIgnoreCase(getType()))
				throw new ServerException("Argument 'server' should be of type '" + getType() + "'");

		// Check to see if the server object exists.  If so, we will
		// want to remove it.
		boolean	bContainsServer = false;
		for (int serverIndex = 0; serverIndex < m_aryServers.length; serverIndex++) {
			ServerInterface svr = m_aryServers[serverIndex];
			if (svr == server) {
				bContainsServer = true;
				break;
			}
		}
		if (!bContainsServer)
			throw new ServerException("Server is not on list - cannot remove!");

		// Create the new list of servers, and assign it
		ServerInterface[]	aryServers = new ServerInterface[m_aryServers.length - 1];
		int					index = -1;
		for (int serverIndex = 0; serverIndex < m_aryServers.length; serverIndex++) {
			ServerInterface svr = m_aryServers[serverIndex];
			// Every slot holding this reference is dropped; if it was added twice, the new array
			// has a null at its end.
			if (svr != server)
				aryServers[++index] = svr;
		}
		m_aryServers = aryServers;
	}

	public void setApplicationServer(ApplicationServerInterface server) {
		m_svrApplication = server;
	}

	public abstract void validateSimple() throws ServerValidatorException;
	public abstract void validateExtended() throws ServerValidatorException;

	/**
	 * Simple checks run first, so if one throws, the extended checks never run.
	 */
	public void validate() throws ValidatorException {
		// First, perform simple checks...
		validateSimple();

		// Then, perform the extended checks...
		validateExtended();
	}

	public MetaServerConnection getMetaConnection() {
		return m_metaConn;
	}
	public void setMetaConnection(MetaServerConnection metaConn) {
		m_metaConn = metaConn;
	}

	public Properties getServerParms() {
		return m_serverParms;
	}
	public void setServerParms(Properties serverParms) {
		m_serverParms = serverParms;
	}

	public UserContextInterface getUserContext() {
		return m_usrContext;
	}
	public void setUserContext(UserContextInterface user) {
		this.m_usrContext = user;
	}

	public PasswordAuthentication getCredentials() {
		return m_credentials;
	}
	public void setCredentials(PasswordAuthentication credentials) {
		m_credentials = credentials;
	}

	/**
	 * This is true whenever a connection object is held, even one that has never been used or has
	 * failed.
	 */
	public boolean isUsingMetaConnection() {
		return m_metaConn != null;
	}

	/**
	 * The information service is searched for a LogicalServer by name in this repository; the
	 * first hit, or null when there is none, is returned. This needs a non-null user context and
	 * connection.
	 */
	protected com.ralnoro.services.information.metadata.LogicalServerInterface getInfoLogicalServer() throws ServiceException, RemoteException {
		com.ralnoro.services.information.metadata.LogicalServerInterface logicalServer = null;

		com.ralnoro.services.information.ServerInterface authServer = getUserContext().getAuthServer();
		FilterInterface filter = new Filter();
		filter.setType("LogicalServer");
		filter.setName(getName());
		filter.setOMRRepository(getMetaConnection().getReposId());

		List<?> serverList = authServer.search(filter);
		for (int serverIndex = 0; serverIndex < serverList.size(); serverIndex++) {
			logicalServer = (com.ralnoro.services.information.metadata.LogicalServerInterface) serverList.get(serverIndex);
			break;
		}
		return logicalServer;
	}
	
	protected ServerValidatorException logServerValidatorException(String message, String validationType, int validationLevel) {
		return ServerValidatorUtil.logServerValidatorException(message, validationType, validationLevel, getLogger());
	}
	protected ServerValidatorException logServerValidatorException(Throwable throwable, String validationType, int validationLevel) {
		return ServerValidatorUtil.logServerValidatorException(throwable, validationType, validationLevel, getLogger());
	}

	public Logger getLogger() {
		return m_logger;
	}
	public void setLogger(Logger logger) {
		this.m_logger = logger;
	}
}
