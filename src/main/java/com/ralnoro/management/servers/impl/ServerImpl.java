package com.ralnoro.management.servers.impl;

import com.ralnoro.management.CredentialsInterface;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.ValidatorException;
import com.ralnoro.management.impl.MetadataImpl;
import com.ralnoro.management.servers.LogicalServerInterface;
import com.ralnoro.management.servers.ServerConnectionEvent;
import com.ralnoro.management.servers.ServerConnectionModelInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.administrator.ServerAdministratorInterface;
import com.ralnoro.management.servers.administrator.ServerStateEvent;
import com.ralnoro.management.servers.administrator.ServerStateListener;
import com.ralnoro.management.servers.administrator.ServerStateModelInterface;
import com.ralnoro.management.servers.clients.ServerClientInterface;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.connections.impl.COMConnectionImpl;
import com.ralnoro.management.servers.connections.impl.SASConnectionImpl;
import com.ralnoro.management.servers.connections.impl.TCPConnectionImpl;
import com.ralnoro.management.servers.log.ServerLogFilter;
import com.ralnoro.management.servers.log.ServerLogInterface;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.management.servers.options.ServerOptionInterface;
import com.ralnoro.management.servers.sessions.ServerSessionInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorInterface;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.COMConnection;
import com.ralnoro.metadata.remote.Connection;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.metadata.ServerFilter;
import com.ralnoro.services.user.UserContextInterface;

import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * A <code>ServerImpl</code> object represents the implementation of a server
 * that is associated with a SAS Metadata object.
 */
public abstract class ServerImpl extends MetadataImpl implements
	ServerInterface, ServerValidatorInterface, ServerAdministratorInterface,
	ServerMonitorInterface, CredentialsInterface, ServerStateListener
{
    private String							m_strType = null;

    /**
     * These defaults stay when metadata could not be read or gave no value for them.
     */
    private String							m_strVersion = "9.2";
    
    private String							m_strHost = "localhost";

    private String							m_strHostID = null;

    private ConnectionInterface[]			m_connectionArray = new ConnectionInterface[0];
    
    private ServerSessionInterface[]		m_sessionArray = new ServerSessionInterface[0];

    private LogicalServerInterface			m_svrLogical = null;

    private boolean							m_bConnected = false;

    private Properties						m_serverParms;
    
    private UserContextInterface			m_usrContext = null;

    private PasswordAuthentication			m_credentials;

    private ServerStateModelInterface		m_mdlState = null;


    /**
     * Creates an object representing a server associated with an existing
     * server in SAS Metadata.
     *
     * @param metaConn - <code>MetaServerConnection</code> to be used by the
     * 		<code>ServerInterface</code> when querying metadata objects
     * @param ID - SAS Metadata identifier of the server to be returned
     * @param serverParms - properties used by the server
     * @param user - user context associated with the server
     */
    public ServerImpl(MetaServerConnection metaConn, String ID,
    	Properties serverParms, UserContextInterface user)
    {
	super(metaConn, ID);

	initialize(metaConn, serverParms, user);
    }


    /**
     * Creates an object representing a server associated with an existing
     * server in SAS Metadata.
     *
     * @param metaConn - <code>MetaServerConnection</code> to be used by the
     * 		<code>ServerInterface</code> when querying metadata objects
     * @param ID - SAS Metadata identifier of the server to be returned
     * @param hostID - SAS Metadata identifier of the machine hosting the server to
     * 		be returned
     * @param serverParms - properties used by the server
     * @param user - user context associated with the server
     */
    public ServerImpl(MetaServerConnection metaConn, String ID, String hostID,
    	Properties serverParms, UserContextInterface user)
    {
	super(metaConn, ID);

	m_strHostID = hostID;

	initialize(metaConn, serverParms, user);
    }


    /**
     * Initializes this <code>ServerImpl</code> object with the specified
     * SAS Metadata connection and server parameters.
     *
     * @param metaConn - <code>MetaServerConnection</code> to be used by the
     * 		<code>ServerInterface</code> when querying metadata objects
     * @param serverParms - properties used by the server
     * @param user - user context associated with the server
     */
    private void initialize(MetaServerConnection metaConn,
    	Properties serverParms, UserContextInterface user)
    {
	setServerParms(serverParms);
	
	setUserContext(user);

	// Metadata is read only when there is both a connection and an ID; otherwise type, host and
	// version keep their defaults. The state model listener is registered either way, so
	// stateChanged can call cleanupUponLostConnection.
	if (metaConn != null && getID() != null) {
	    initializeMetadata();
	}

	// This registration is undone only by dispose through removeServerStateListener; without it
	// the model keeps a reference to this object.
	m_mdlState = ServerFactory.getServerStateModel(this);
	m_mdlState.addServerStateListener(this);
    }


    /**
     * Retrieves from SAS Metadata the information required by this
     * <code>ServerInterface</code> object that associates it with an
     * existing server.
     */
    private void initializeMetadata() {
	try {
		//Retrieve the ServerComponent object from the store, querying it if absent
	    ServerComponent server = (ServerComponent)MetadataFactory.getStore().getObject(getID());
	    // The store is checked first so an object already loaded is not queried again. The XML
	    // template asks for the associations read below: machine, connections, software trees and
	    // using components. If the query returns nothing, this is logged and the defaults are
	    // kept.
	    if (server == null) {
		String strTemplate =
		    "<TEMPLATES>"
		  +     "<ServerComponent>"
		  +         "<AssociatedMachine/>"
		  +         "<SourceConnections/>"
		  +         "<SoftwareTrees/>"
		  +         "<UsedByComponents/>"
		  +     "</ServerComponent>"
		  +     "<Tree>"
		  +        "<Members/>"
		  +     "</Tree>"
		  + "</TEMPLATES>";

		String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";

		String strOptions = strTemplate + strXMLSelect;

		//Metadata retrieval flags
		int flags = 8604;

		List objectList =
			MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
				MetadataFactory.getStore(), 
				getMetaConnection().getReposId(), "ServerComponent",
				flags, strOptions, true);

		if (objectList.size() > 0) {
		    server = (ServerComponent)objectList.get(0);
		}
	    }

	    if (server == null) {
		logServerException("Server component not found in metadata!");
		return;
	    }

	    setType(server.getClassIdentifier());
	    setVersion(server.getSoftwareVersion());
	    // With a host ID the host comes only from the machine whose FQID matches it, ignoring
	    // case. If no machine matches, the host keeps its current value, by default "localhost".
	    if (m_strHostID != null) {
		Machine[] machineArray = ServerUtil.getHosts(server);
		for (int machIndex = 0; machIndex < machineArray.length;
			machIndex++) {
	    	    Machine machine = machineArray[machIndex];
	    	    if (machine.getFQID().equalsIgnoreCase(m_strHostID)) {
		        setHost(machine.getName());
		        break;
	    	    }
		}
	    } else {
		String strHost = null;
		Machine machine = server.getAssociatedMachine();
		if (machine != null) {
		    strHost = machine.getName();
		}
		// With no associated machine, the host falls back to the first distinct host name among
		// the source connections, in list order. TCP and COM connections give a host name and SAS
		// client connections give a remote address. If none is found the host stays "localhost".
		if (strHost == null) {
		    List connectionsList = server.getSourceConnections();
		    List<String> hostList = new Vector(1);
		    for (int connIndex = 0; connIndex < connectionsList.size();
			    connIndex++) {
			Connection conn = (Connection)connectionsList.get(connIndex);
		        TCPIPConnection tcpConn = null;
		        COMConnection comConn = null;
		        SASClientConnection sasConn = null;
			if (conn instanceof TCPIPConnection) {
	    	            tcpConn = (TCPIPConnection)conn;
	    	            if (!hostList.contains(tcpConn.getHostName())) {
			        hostList.add(tcpConn.getHostName());
	    	            }
			}
			if (conn instanceof COMConnection) {
	    	    	    comConn = (COMConnection)conn;
	    	    	    if (!hostList.contains(comConn.getHostName())) {
			        hostList.add(comConn.getHostName());
	    	    	    }
			}
			if (conn instanceof SASClientConnection) {
	    	    	    sasConn = (SASClientConnection)conn;
	    	    	    if (!hostList.contains(sasConn.getRemoteAddress())) {
			        hostList.add(sasConn.getRemoteAddress());
	    	    	    }
			}
	    	    }

	    	    if (hostList.size() > 0) {
			strHost = hostList.get(0);
	    	    }
		}
	    	if (strHost != null) {
		    setHost(strHost);
	    	}
	    }

	    // Every source connection becomes a wrapper here, even when the host was taken from it
	    // above. A connection that is more than one of the three types would be added once per
	    // type. Connections of any other type are skipped.
	    List connectionsList = server.getSourceConnections();
	    for (int connIndex = 0; connIndex < connectionsList.size();
		    connIndex++) {
		Connection conn = (Connection)connectionsList.get(connIndex);

		if (conn instanceof TCPIPConnection) {
		    ConnectionInterface connection = new TCPConnectionImpl(getMetaConnection(), this, conn.getFQID());
		    addConnection(connection);
		}
		if (conn instanceof COMConnection) {
		    ConnectionInterface connection = new COMConnectionImpl(getMetaConnection(), this, conn.getFQID());
		    addConnection(connection);
		}
		if (conn instanceof SASClientConnection) {
		    ConnectionInterface connection = new SASConnectionImpl(getMetaConnection(), this, conn.getFQID());
		    addConnection(connection);
		}
	    }

	    List lstUsedByComponents = server.getUsedByComponents();

	    for (int compIndex = 0; compIndex < lstUsedByComponents.size(); compIndex++) {
		DeployedComponent component = 
		    (DeployedComponent)lstUsedByComponents.get(compIndex);

		// Only a LogicalServer whose class identifier matches this server's (case-insensitive) is
		// linked. One already registered in ServerFactory.getServers() under its FQID is reused so
		// that servers sharing a logical server share one instance. If several match, the last one
		// set wins.
		if (component instanceof LogicalServer &&
			component.getClassIdentifier().equalsIgnoreCase(
				server.getClassIdentifier())) {
			//Try to retrieve LogicalServerImpl from special
			//reference in case it has been set by other servers
		    LogicalServerInterface logicalServer = (LogicalServerInterface)ServerFactory.getServers().get(component.getFQID());
		    if (logicalServer == null) {
			    //Create new LogicalServerImpl
	    	        logicalServer =
		    		ServerFactory.newLogicalServer(getMetaConnection(),
				    	component.getFQID(),
				    	component.getClassIdentifier(),
				    	getServerParms(), getUserContext());
		    }
	            //Set reference in new server to logical server
                    setLogicalServer(logicalServer);
		}
	    }

	    setObjectState(1);

	    // Runs only after the object state is set to 1, so the instance added back to the logical
	    // server already reports itself as initialized. An entry with the same ID and object state
	    // 0 is swapped for this object; entries in any other state are left in place. A
	    // ServerException from the swap is ignored so the remaining entries are still checked.
	    if (getLogicalServer() != null) {
		    	//Replace an uninitialized instance of this server in
		    	//the logical server with this one
		ServerInterface s;
		ServerInterface[] serverArray =
		    getLogicalServer().getServers();
		for (int serverIndex = 0; serverIndex < serverArray.length;
		        serverIndex++) {
		    s = serverArray[serverIndex];
		    if (s.getID() != null && s.getID().equalsIgnoreCase(getID())) {
		    	try {
	    	    	    if (s.getObjectState() == 0) {
		    	    	getLogicalServer().deleteServer(s);
				getLogicalServer().addServer((ServerInterface)this);
	    	    	    }
		    	} catch (ServerException exc) {}
		    }
		}
	    }
	} catch (ServerException exc) {
	    // Failures are logged and swallowed, so a constructor call always completes; the object
	    // may be only partly filled, for example with no logical server or with fewer connections.
	    logServerException(exc);
	} catch (MdException exc) {
	    logServerException(exc);
	} catch (RemoteException exc) {
	    logServerException(exc);
	}
    }


    /**
     * Gets the type of server.
     *
     * @return type of server
     */
    public String getType() {
	return m_strType;
    }


    /**
     * Gets the host name
     * on which the server resides.
     *
     * @return host name on which the server resides
     */
    public String getHost() {
	return m_strHost;
    }


    /**
     * Gets the version of the server.
     *
      * @return version of the server
     */
    public String getVersion() {
	return m_strVersion;
    }


    /**
     * Gets the collection of connections associated with this
     * <code>ServerInterface</code> object.
     *
     * @return collection of connections associated with this 
     * 		<code>ServerInterface</code> object
     */
    public ConnectionInterface[] getConnections() {
	return m_connectionArray;
    }


    /**
     * Gets the logical server.
     *
     * @return the logical server
     */
    public LogicalServerInterface getLogicalServer() {
	return m_svrLogical;
    }


    /**
     * Sets the type of the server.
     *
     * @param type - type of the server
     */
    public void setType(String type) {
	m_strType = type;
    }


    /**
     * Sets the host on which the server resides.
     *
     * @param host - host on which the server resides
     */
    public void setHost(String host) {
	m_strHost = host;
    }


    /**
     * Sets the version of the server.
     *
     * @param version - version of the server
     */
    public void setVersion(String version) {
	m_strVersion = version;
    }


    /**
     * Adds a connection to this <code>ServerInterface</code> object.
     *
     * @param connection - connection to add
     *
     * @exception ServerException if an error occurs
     */
    public void addConnection(ConnectionInterface connection)
    	throws ServerException
    {
	//Only TCP, COM and SAS connection types are accepted
	switch (connection.getType()) {
	    // Types 0, 1 and 2 are the TCP, COM and SAS kinds named in the message below. A null
	    // connection throws a NullPointerException before the check.
	    case 0 :
	    case 1 :
	    case 2 :
		break;
	    default :
		throw new ServerException("Argument 'connection' should be of "
			+ "one of the following: ConnectionInterface.TCP, "
			+ "ConnectionInterface.COM, ConnectionInterface.SAS");
	}

	// Copy-on-write: a new array one longer replaces the old one, so arrays returned earlier by
	// getConnections are not changed. Duplicates are not rejected.
	ConnectionInterface[] connectionArray =
		new ConnectionInterface[m_connectionArray.length + 1];

	for (int connIndex = 0; connIndex < m_connectionArray.length;
		connIndex++) {
	    ConnectionInterface conn = m_connectionArray[connIndex];

	    connectionArray[connIndex] = conn;
	}

	connectionArray[connectionArray.length - 1] =
		connection;

	m_connectionArray = connectionArray;
    }


    /**
     * Removes the specified connection associated with this
     * <code>ServerInterface</code> object.
     *
     * @param connection - connection to delete from this
     * 		<code>ServerInterface</code> object
     *
     * @exception ServerException if an error occurs
     */
    public void deleteConnection(ConnectionInterface connection)
    	throws ServerException
    {
	//Only TCP, COM and SAS connection types are accepted
	switch (connection.getType()) {
	    case 0 :
	    case 1 :
	    case 2 :
		break;
	    default :
		throw new ServerException("Argument 'connection' should be of "
			+ "one of the following: ConnectionInterface.TCP, "
			+ "ConnectionInterface.COM, ConnectionInterface.SAS");
	}

	// Matching is by reference, not equals. An unlisted connection throws; every reference-equal
	// entry is removed, so the new array is sized for exactly one entry and would overflow if the
	// same object were listed twice.
	boolean bContainsConnection = false;
	for (int connIndex = 0; connIndex < m_connectionArray.length;
		connIndex++) {
	    ConnectionInterface conn = m_connectionArray[connIndex];

	    if (conn == connection) {
		bContainsConnection = true;

	    	break;
	    }
	}

	if (!bContainsConnection) {
	    throw new ServerException("Connection is not on list - cannot remove!");
	}

	ConnectionInterface[] connectionArray =
		new ConnectionInterface[m_connectionArray.length - 1];
	int index = -1;

	for (int connIndex = 0; connIndex < m_connectionArray.length;
		connIndex++) {
	    ConnectionInterface conn = m_connectionArray[connIndex];
	    if (conn != connection) {
		index++;
		connectionArray[index] = conn;
	    }
	}

	m_connectionArray = connectionArray;
    }


    /**
     * Sets the logical server associated with this
     * <code>ServerInterface</code> object.
     *
     * @param server - logical server to set
     */
    public void setLogicalServer(LogicalServerInterface server) {
	m_svrLogical = server;
    }


    /**
     * Determines whether the user is an administrator.
     *
     * @return true if the user is an administrator
     *
     * @exception ServerException if an error occurs
     */
    public boolean isAdministrator() throws ServerException {
	// These operations always throw a logged ServerException here; subclasses that support them
	// override them.
	throw logServerException("Server cannot determine administrative privileges!");
    }


    /**
     * Starts the server.
     *
     * @exception ServerException if an error occurs
     */
    public void start() throws ServerException {
	throw logServerException("Server does not support 'start'!");
    }


    /**
     * Stops the server.
     *
     * @exception ServerException if an error occurs
     */
    public void stop() throws ServerException {
	throw logServerException("Server does not support 'stop'!");
    }

    /**
     * Pauses the server.
     *
     * @exception ServerException if an error occurs
     */
    public void pause() throws ServerException {
        throw logServerException("Server does not support 'pause'!");
    }


    /**
     * Resumes the server.
     *
     * @exception ServerException if an error occurs
     */
    public void resume() throws ServerException {
        throw logServerException("Server does not support 'resume'!");
    }

    /**
     * Quiesces the server.
     *
     * @exception ServerException if an error occurs
     */
    public void quiesce() throws ServerException {
        throw logServerException("Server does not support 'quiesce'!");
    }

    /**
     * Refreshes the server.
     *
     * @exception ServerException if an error occurs
     */
    public void refresh() throws ServerException {
        throw logServerException("Server does not support 'refresh'!");
    }


    /**
     * Gets the state of the server.
     *
     * @return state of the server
     *
     * @exception ServerException if an error occurs
     */
    public String getState() throws ServerException {
	throw logServerException("Cannot determine server state!");
    }


    /**
     * Clears credentials used by the server.
     *
     * @exception ServerException if an error occurs
     */
    public void clearCredentials() throws ServerException {
        throw logServerException("Server does not support clearing credentials!");
    }


    /**
     * Resets counters used by the server.
     *
     * @exception ServerException if an error occurs
     */
    public void resetCounters() throws ServerException {
        throw logServerException("Server does not support resetting counters!");
    }


    /**
     * Runs a poll of the server.
     *
     * @param interval - polling interval
     * @param timeout - polling timeout
     *
     * @exception ServerException if an error occurs
     */
    public void poll(int interval, int timeout) throws ServerException {
        throw logServerException("Server does not support polling!");
    }


    /**
     * Gets the clients associated with the server.
     *
     * @return clients associated with the server
     *
     * @exception ServerException if an error occurs
     */
    public ServerClientInterface[] getServerClients() throws ServerException {
        throw logServerException("Cannot retrieve server clients!");
    }


    /**
     * Sets the clients associated with the server.
     *
     * @param array - array of <code>ServerClientInterface</code> objects to set
     */
    public void setServerClients(ServerClientInterface[] array) {
    }


    /**
     * Gets the sessions associated with the server.
     *
     * @return sessions associated with the server
     *
     * @exception ServerException if an error occurs
     */
    public ServerSessionInterface[] getServerSessions() throws ServerException {
        throw logServerException("Server does not support sessions!");
    }


    /**
     * Adds a session to this object
     *
     * @param session - session to be added
     */
    public void addServerSession(ServerSessionInterface session) {
	int sessIndex;
	ServerSessionInterface s;

	// Copy-on-write like addConnection; a null or repeated session is accepted as is.
	ServerSessionInterface[] sessionArray =
		new ServerSessionInterface[m_sessionArray.length + 1];

	for (sessIndex = 0; sessIndex < m_sessionArray.length; sessIndex++) {
	    s = m_sessionArray[sessIndex];
		
	    sessionArray[sessIndex] = s;
	}

	sessionArray[sessionArray.length - 1] = session;

        m_sessionArray = sessionArray;
    }


    /**
     * Removes a session from this object
     *
     * @param session - session to be removed
     */
    public void removeServerSession(ServerSessionInterface session) {
	int sessIndex;
	ServerSessionInterface s;

	// Unlike deleteConnection, a missing or unknown session is ignored quietly. As with
	// connections, a session listed twice would overflow the array that is one shorter.
	if (m_sessionArray.length == 0) {
	    return;
	}

	boolean bContainsSession = false;
	for (sessIndex = 0; sessIndex < m_sessionArray.length; sessIndex++) {
	    if (m_sessionArray[sessIndex] == session) {
		bContainsSession = true;
		break;
	    }
	}

	if (!bContainsSession) {
	    return;
	}

	ServerSessionInterface[] sessionArray =
		new ServerSessionInterface[m_sessionArray.length - 1];

	int index = -1;

	for (sessIndex = 0; sessIndex < m_sessionArray.length; sessIndex++) {
	    s = m_sessionArray[sessIndex];
		
	    if (s != session) {
	    	index++;
		sessionArray[index] = s;
	    }
	}

	m_sessionArray = sessionArray;
    }


    /**
     * Gets the specified log entries for the server.
     *
     * @param filter - <code>ServerLogFilter</code> object to use for filtering log entries
     *
     * @return reference to log information specified by the filter
     *
     * @exception ServerException if an error occurs
     */
    public ServerLogInterface getServerLog(ServerLogFilter filter)
    	throws ServerException
    {
        throw logServerException("Cannot retrieve server log!");
    }


    /**
     * Sets the log object for the server.
     *
     * @param log - log object to be set
     */
    public void setServerLog(ServerLogInterface log) {
    }


    /**
     * Gets the options used by the server.
     *
     * @return options used by the server
     *
     * @exception ServerException if an error occurs
     */
    public ServerOptionInterface[] getServerOptions() throws ServerException {
        throw logServerException("Cannot retrieve server options!");
    }


    /**
     * Sets the options to be used by the server.
     *
     * @param options - options to be set by the server
     */
    public void setServerOptions(ServerOptionInterface[] options) {
    }


    /**
     * Performs a common level of validation that can be performed on all
     * servers.
     *
     * @exception ServerValidatorException if an error occurs
     */
    public abstract void validateSimple() throws ServerValidatorException;


    /**
     * Performs a more specialized validation for the types of server.  Each
     * "type" of server has different validation needs.
     *
     * @exception ServerValidatorException if an error occurs
     */
    public abstract void validateExtended() throws ServerValidatorException;


    /**
     * Validates the server's existence, configuration, and use.
     *
     * @exception ValidatorException if an error occurs
     */
    public void validate() throws ValidatorException {
	// Simple validation runs first; if it throws, extended validation is skipped.
	validateSimple();
	validateExtended();
    }


    /**
     * Connects to the server.
     *
     * @exception ServerException if an error occurs
     */
    public void connect() throws ServerException {
	// Unlike the operations above, this exception is not logged.
	throw new ServerException("Cannot connect to server!");
    }


    /**
     * Disconnects from the server.
     *
     * @exception ServerException if an error occurs
     */
    public void disconnect() throws ServerException {
	throw new ServerException("Cannot disconnect from server!");
    }


    /**
     * Returns true if server is connected.
     *
     * @return true if server is connected
     */
    public boolean isConnected() {
	return m_bConnected;
    }


    /**
     * Sets a flag that indicates whether the server is connected.
     *
     * @param flag - true if server is connected
     */
    public void setIsConnected(boolean flag) {
	m_bConnected = flag;
    }


    /**
     * Cleanup sessions, clients, log connections, etc. for
     * lost connections.  This method is called when the server
     * reports the "Stopped" state.
     */
    protected void cleanupUponLostConnection() {
    }


    /**
     * Fires server connection change on the <code>ServerConnectionModelInterface</code>
     * associated with this <code>ServerInterface</code> object.
     */
    protected void fireServerConnectedChanged() {
	// Here the event carries the current connected flag, while fireServerDisconnectedChanged
	// always sends false.
	ServerConnectionEvent event =
		new ServerConnectionEvent(ServerImpl.this, isConnected());

	ServerConnectionModelInterface model =
		ServerFactory.getServerConnectionModel(ServerImpl.this);

	model.fireServerConnectionChanged(event);
    }


    /**
     * Fires server disconnection change on the <code>ServerConnectionModelInterface</code>
     * associated with this <code>ServerInterface</code> object.
     */
    protected void fireServerDisconnectedChanged() {
	ServerConnectionEvent event =
		new ServerConnectionEvent(ServerImpl.this, false);

	ServerConnectionModelInterface model =
		ServerFactory.getServerConnectionModel(ServerImpl.this);

	model.fireServerConnectionChanged(event);
    }


    /**
     * Fires server state change on the <code>ServerStateModelInterface</code>
     * associated with this <code>ServerInterface</code> object.
     *
     * @exception ServerException if an error occurs 
     */
    protected void fireServerStateChanged() throws ServerException {
	// In the base class getState always throws, so this overload works only in subclasses that
	// override getState.
	ServerStateEvent event =
		new ServerStateEvent(ServerImpl.this, getState());

	ServerStateModelInterface model =
		ServerFactory.getServerStateModel(ServerImpl.this);

	model.fireServerStateChanged(event);
    }


    /**
     * Fires server state change on the <code>ServerStateModelInterface</code>
     * associated with this <code>ServerInterface</code> object.
     *
     * @param state - state to fire
     */
    protected void fireServerStateChanged(String state) {
	ServerStateEvent event =
		new ServerStateEvent(ServerImpl.this, state);

	ServerStateModelInterface model =
		ServerFactory.getServerStateModel(ServerImpl.this);

	model.fireServerStateChanged(event);
    }


    /**
     * Fires unknown server state change on the
     * <code>ServerStateModelInterface</code> associated with this
     * <code>ServerInterface</code> object.
     */
    protected void fireUnknownServerStateChanged() {
	ServerStateEvent event =
		new ServerStateEvent(ServerImpl.this, "Unknown");

	ServerStateModelInterface model =
		ServerFactory.getServerStateModel(ServerImpl.this);

	model.fireServerStateChanged(event);
    }


    /**
     * Gets the properties of the server.
     *
     * @return properties of the server
     */
    public Properties getServerParms() {
	return m_serverParms;
    }


    /**
     * Sets the properties of the server.
     *
     * @param serverParms - properties to set on the server
     */
    public void setServerParms(Properties serverParms) {
	m_serverParms = serverParms;
    }


    /**
     * Gets the <code>UserContextInterface</code> associated with this
     * <code>ServerInterface</code> object.
     *
     * @return <code>UserContextInterface</code> associated with this
     * 		<code>ServerInterface</code> object
     */
    public UserContextInterface getUserContext() {
	return m_usrContext;
    }


    /**
     * Sets the <code>UserContextInterface</code> to be used by this
     * <code>ServerInterface</code> object.
     *
     * @param user - <code>UserContextInterface</code> object to set
     */
    public void setUserContext(UserContextInterface user) {
	m_usrContext = user;
    }


    /**
     * Gets credentials associated with the server.
     *
     * @return credentials associated with the server
     */
    public PasswordAuthentication getCredentials() {
        return m_credentials;
    }


    /**
     * Sets the credentials for the server.
     *
     * @param credentials - credentials to be set for the server
     */
    public void setCredentials(PasswordAuthentication credentials) {
        m_credentials = credentials;
    }


    /**
     * Gets the host identifier.
     *
     * @return host identifier
     */
    public String getHostID() {
	return m_strHostID;
    }


    /**
     * Finds a logical server through the user's authentication server rather than through this
     * object's own metadata: it searches ServerComponent entries by this server's name in this
     * repository and takes the first LogicalServer in a matching server's served list. The inner
     * break leaves only the inner loop, so a later matching server overwrites an earlier hit and
     * the last match wins. Returns null when no match is found; getUserContext() must be non-null
     * or a NullPointerException results.
     */
    protected com.ralnoro.services.information.metadata.LogicalServerInterface getInfoLogicalServer()
    	throws ServiceException, RemoteException
    {
        com.ralnoro.services.information.metadata.LogicalServerInterface logicalServer = null;

        com.ralnoro.services.information.ServerInterface authServer = getUserContext().getAuthServer();
        FilterInterface filter = new ServerFilter();
        filter.setType("ServerComponent");
        filter.setName(getName());
        filter.setOMRRepository(getMetaConnection().getReposId());

        List serverList = authServer.search(filter);

        for (int serverIndex = 0; serverIndex < serverList.size();
                serverIndex++)
        {
            com.ralnoro.services.information.metadata.ServerInterface server =
                    (com.ralnoro.services.information.metadata.ServerInterface)
                    serverList.get(serverIndex);

            List servedObjectList = server.getServed();
            for (int ssIndex = 0; ssIndex < servedObjectList.size();
                ssIndex++) {
                   Object servedObj = servedObjectList.get(ssIndex);
                   if (servedObj instanceof com.ralnoro.services.information.metadata.LogicalServerInterface) {
                       logicalServer = (com.ralnoro.services.information.metadata.LogicalServerInterface)servedObj;
                       break;
                   }
            }
        }

        return logicalServer;
    }


    /**
     * Returns the exception rather than throwing it, so callers write "throw
     * logServerException(...)" and the log entry is made at the point of failure.
     */
    protected ServerException logServerException(String message) {
	return ServerUtil.logServerException(message, getLogger());
    }


    protected ServerException logServerException(Throwable throwable) {
	return ServerUtil.logServerException(throwable, getLogger());
    }


    protected ServerValidatorException logServerValidatorException(
    	String message, String validationType, int validationLevel)
    {
	return ServerValidatorUtil.logServerValidatorException(message,
		validationType, validationLevel, getLogger());
    }


    protected ServerValidatorException logServerValidatorException(
    	Throwable throwable, String validationType, int validationLevel)
    {
	return ServerValidatorUtil.logServerValidatorException(throwable,
		validationType, validationLevel, getLogger());
    }


    public void stateChanged(ServerStateEvent event) {
	// Any state text equal to "Stopped", ignoring case, counts as a lost connection; a null state
	// throws.
	if (event.getState().equalsIgnoreCase("Stopped")) {
	    cleanupUponLostConnection();
	}
    }


    /**
     * A disconnect failure is logged so that the listener is still removed. The base class's
     * connect and disconnect always throw, so this depends on a subclass setting the connected
     * flag.
     */
    public void dispose() {
	super.dispose();

        if (isConnected()) {
            try {
                disconnect();
            } catch (ServerException exc) {
                getLogger().severe(exc.getLocalizedMessage());
            }
        }

	removeServerStateListener();
    }


    /**
     * Clearing the field makes a second dispose call do nothing.
     */
    private void removeServerStateListener() {
        if (m_mdlState != null) {
            m_mdlState.removeServerStateListener(this);
            m_mdlState = null;
        }
    }
}
