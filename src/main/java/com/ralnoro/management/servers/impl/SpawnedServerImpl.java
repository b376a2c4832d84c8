/*
 * Manages a server definition whose processes are launched by a spawner, working through a private
 * copy of that spawner. connect copies the spawner and subscribes to its spawner model. It then
 * connects the copy, requires administrator rights, lists the launched servers, and turns each one
 * whose component name matches this server's name into a connected instance server. Afterwards,
 * start and end events from the spawner model add or disconnect instance servers, and a "Stopped"
 * state reported by the copy disconnects this server. disconnect tears down the copy and the
 * instance servers, then puts the original spawner back.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.iom.ObjectSpawner.ISpawnedServer;
import com.ralnoro.iom.ObjectSpawner.ISpawnerInformation;
import com.ralnoro.iom.ObjectSpawner.ISpawnerInformationHelper;
import com.ralnoro.iom.SASIOMCommon.IFilteredList;
import com.ralnoro.iom.SASIOMCommon.IServerAdministration;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationHelper;
import com.ralnoro.iom.SASIOMCommon.IServerInformation;
import com.ralnoro.iom.SASIOMCommon.IServerInformationHelper;
import com.ralnoro.iom.SASIOMDefs.AnySeqHelper;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.management.servers.InstanceServerInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.SpawnedServerInterface;
import com.ralnoro.management.servers.SpawnerInterface;
import com.ralnoro.management.servers.WorkspaceServerInterface;
import com.ralnoro.management.servers.administrator.ServerAdministratorInterface;
import com.ralnoro.management.servers.administrator.ServerStateEvent;
import com.ralnoro.management.servers.administrator.ServerStateModelInterface;
import com.ralnoro.management.servers.monitor.SpawnerEvent;
import com.ralnoro.management.servers.monitor.SpawnerListener;
import com.ralnoro.management.servers.monitor.SpawnerModelInterface;
import com.ralnoro.management.servers.monitor.SpawnerMonitorInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.TypeCodePackage.BadKind;

public abstract class SpawnedServerImpl extends IOMServerImpl implements SpawnedServerInterface, SpawnerListener {
	/**
	 * Spawner connection saved by connect; serverStarted narrows it to look up new instances, and
	 * workspace instance servers are handed it as their connection.
	 */
	private ConnectionInterface m_cx = null;
	/**
	 * Private copy built by copySpawner; null until the first connect, and while set, isConnected
	 * and setServerConnection delegate to it.
	 */
	private SpawnerInterface m_spawner = null;
	/**
	 * Spawner returned by getSpawner at connect time, before the copy replaces it; disconnect
	 * restores it unless it has been disposed.
	 */
	private SpawnerInterface	m_origSpawner		  = null;
	
	/**
	 * Overwritten by each call to addInstanceServer(UUID, ...), so it holds the spawned server
	 * most recently added.
	 */
	private ISpawnedServer m_spawnedServer = null;
	/**
	 * Registered once in connect and cleared by removeSpawnerListener, so the null check in
	 * connect decides whether to subscribe again.
	 */
	private SpawnerModelInterface m_mdlSpawner = null;
	/**
	 * Starts empty so getInstanceServers never returns null; add and remove replace the whole
	 * array instead of editing it.
	 */
	private InstanceServerInterface[] m_instanceServerArray = new InstanceServerInterface[0];
	
	private static WAdminResource bundle = new WAdminResource(SpawnedServerImpl.class);
	
	public SpawnedServerImpl(MetaServerConnection metaConn, String ID, Properties serverParms, UserContextInterface user) {
		super(metaConn, ID, serverParms, user);
	}
	
	public SpawnedServerImpl(MetaServerConnection metaConn, String ID, String hostID, Properties serverParms, UserContextInterface user) {
		super(metaConn, ID, hostID, serverParms, user);
	}
	
	/**
	 * Connects to the spawner server instance associated to this IOM spawned server
	 * and issues the ListLaunchedServers command to identify all server instances
	 * associated to this server definition.  Associated server instances are
	 * identified by a server component name matching this server's name.
	 * @throws com.ralnoro.management.servers.ServerException
	 * @see com.ralnoro.management.servers.SpawnedServerInterface#connect()
	 * @see com.ralnoro.iom.ObjectSpawner.ISpawnerInformation#ListLaunchedServers(java.lang.String, com.ralnoro.iom.SASIOMDefs.StringSeqHolder, com.ralnoro.iom.SASIOMDefs.StringSeqHolder, com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder, com.ralnoro.iom.SASIOMDefs.StringSeqHolder, com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder)
	 */
	public void connect() throws ServerException {
		// Read before setSpawner swaps in the copy, so this is the shared spawner of the
		// definition.
		m_origSpawner = getSpawner();
		if (m_origSpawner == null) {
			throw logServerException(bundle.getString("SpawnedServerImpl.ServerNotAssociatedToSpawner.txt"));
		}
		m_spawner = copySpawner(m_origSpawner);
		// A listener left from an earlier connect is kept; it is only re-added after cleanup has
		// cleared the model.
		if (m_mdlSpawner == null) {
			m_mdlSpawner =ServerFactory.getSpawnerModel((SpawnerMonitorInterface)m_spawner);
			m_mdlSpawner.addSpawnerListener(this);
		}
		// From here on getSpawner returns the copy, so getState and the logger action below act on
		// the copy.
		setSpawner(m_spawner);
		// Routes the copy's log records through this server's logger; it runs privileged because
		// changing a logger's parent can need logging permission.
		PrivilegedAction<?>action = new PrivilegedAction<Object>(){
			public Object run(){
				getSpawner().getLogger().setParent(getLogger());
				getSpawner().getLogger().setUseParentHandlers(true);
				return null;
			}
		};
		
		try{
			AccessController.doPrivileged(action);
		}catch(SecurityException exc){
			// A refused permission is only logged; the connect continues without the logger link.
			logServerException(exc);
		}
			
		m_spawner.connect();
		if (!((ServerAdministratorInterface)m_spawner).isAdministrator()) {
			// disconnect undoes the copy's connection and restores the original spawner before the
			// error is thrown.
			disconnect();
			throw logServerException(bundle.getString("SpawnedServerImpl.NoAdminPrivileges.txt"));
		}
		ConnectionInterface spCx = (ConnectionInterface)m_spawner.getServerConnection();
		// The same connection serves as spawner connection for later event lookups and as server
		// connection, which setServerConnection also passes to the copy.
		setSpawnerConnection(spCx);
		setServerConnection(spCx);
		org.omg.CORBA.Object obj = spCx.getObject();
		try {
			ISpawnerInformation spawnerInfo = ISpawnerInformationHelper.narrow(obj);
			// An empty filter is passed; results come back through the holders as arrays indexed
			// alike, one entry per launched server.
			String strServerFilter = new String();
			StringSeqHolder strSHLogicalServers = new StringSeqHolder();
			StringSeqHolder strSHServerComponents = new StringSeqHolder();
			UUIDSeqHolder uuidSHServerClasses = new UUIDSeqHolder();
			StringSeqHolder strSHProcessOwners = new StringSeqHolder();
			UUIDSeqHolder uuidSHServerIDs = new UUIDSeqHolder();
			try {
				spawnerInfo.ListLaunchedServers(strServerFilter, strSHLogicalServers, strSHServerComponents, 
					uuidSHServerClasses, strSHProcessOwners, uuidSHServerIDs);
			} catch (GenericError error) {
				throw logServerException(error);
			}
			String[] scArray = strSHServerComponents.value;
			int scIndex = 0;
			// Reset so a reconnect does not keep instance servers from an earlier connection.
			m_instanceServerArray =  new InstanceServerInterface[0];
			for(scIndex = 0;scIndex<scArray.length;scIndex++){
				String strSC = scArray[scIndex];
				// Component names and server IDs are parallel arrays: index i of each describes
				// the same launched server.
				UUID scUUID = uuidSHServerIDs.value[scIndex];
				// The match ignores case, so component "StoredProcess" matches name
				// "storedprocess"; a failure while adding an instance stops the loop and
				// propagates.
				if (strSC.equalsIgnoreCase(getName())){
					addInstanceServer(scUUID,spawnerInfo);
				}
			}
		} catch (SystemException exc) {
			throw logServerException(exc);
		}
		// Listeners are told only after every matching instance server has been added.
		fireServerConnectedChanged();		
		fireServerStateChanged();		
	}
	
	/**
	 * Disconnects from the spawner server instance associated to this IOM spawned server
	 * and from all of its instance servers, then restores the original spawner.
	 * @see com.ralnoro.management.servers.impl.ObjectSpawnerImpl#disconnect()
	 * @throws ServerException
	 * @see com.ralnoro.management.servers.SpawnedServerInterface#disconnect()
	 */
	public void disconnect() throws ServerException {
		// Without a copy, only the instance servers and the cleanup are handled.
		if (m_spawner != null) {
			m_spawner.disconnect();
			// After the copy disconnects, its current connection is mirrored onto this server.
			setServerConnection(m_spawner.getServerConnection());
			m_spawner.dispose();
		}
		// Instances are disconnected but stay in the array; the next connect rebuilds it.
		InstanceServerInterface[] instServerArray = getInstanceServers();
		for (int serverIndex = 0; serverIndex < instServerArray.length; serverIndex++) {
			InstanceServerInterface server = instServerArray[serverIndex];
			((InstanceServerImpl)server).disconnect();
		}
		// Also unsubscribes from the spawner model, so no further start or end events reach this
		// server.
		cleanupUponLostConnection();
		if(m_origSpawner != null && !m_origSpawner.isDisposed())
			setSpawner(m_origSpawner);
	}
	
	/**
	 * Stops listening to the spawner model before the default cleanup.
	 */
	protected void cleanupUponLostConnection() {
		// Unsubscribes first, so no spawner event is handled during the default cleanup.
		removeSpawnerListener();
		super.cleanupUponLostConnection();
	}

	/**
	 * Use the spawner's isConnected attribute if the spawner has been set.  This will occur
	 * for connected spawned servers.
	 * @return
	 * @see com.ralnoro.management.servers.impl.ObjectSpawnerImpl#isConnected()
	 */
	public boolean isConnected() {
		if (m_spawner != null) {
			return ((ObjectSpawnerImpl)m_spawner).isConnected();
		} else {
			return super.isConnected();
		}
	}	
	/**
	 * Sets the server connection on this server and, if one has been set, on the
	 * copied spawner as well.
	 * @param connection
	 * @see com.ralnoro.management.servers.impl.ObjectSpawnerImpl#setServerConnection(java.lang.Object)
	 */
	public void setServerConnection(Object connection) {
		if (m_spawner != null) {
			((ObjectSpawnerImpl)m_spawner).setServerConnection(connection);
		}
		super.setServerConnection(connection);
	}
	
	/**
	 * Use the associated spawner object to determine the state.
	 * @throws ServerException
	 * @see com.ralnoro.management.servers.SpawnedServerInterface#getState()
	 * @return java.lang.String
	 */
	public String getState() throws ServerException {
		// While connected, getSpawner is the copy; otherwise it is the original spawner, if any.
		if (getSpawner() != null) {
			return ((ObjectSpawnerImpl)getSpawner()).getState();
		} else {
			return super.getState();
		}
	}	
	/**
	 * Notification that a spawned server has been started by the spawner.  If
	 * the event's server name matches this server's name, then this server
	 * adds the UUID from the event object to the collection of instance
	 * servers.
	 * @param event
	 * @see SpawnerListener#serverStarted(SpawnerEvent)
	 */
	public void serverStarted(SpawnerEvent event) {
		String strName = event.getName();
		String strID = event.getID();
		// The event carries the ID as a string; it is converted to a UUID for GetSpawnedServer.
		UUID uuid = ServerUtil.convertStringToUUID(strID);
		ISpawnerInformation spawnerInfo = ISpawnerInformationHelper.narrow(getSpawnerConnection().getObject());
		try {
			// Same case-insensitive name match as in connect.
			if (getName().equalsIgnoreCase(strName)){
				addInstanceServer(uuid,spawnerInfo);
			}
		} catch (ServerException exc) {
			// Failures are logged and not rethrown, so the event callback returns normally.
			logServerException(exc);
		}
	}
	/**
	 * Notification that a spawned server has been stopped by the spawner.  Find
	 * the corresponding instance server with the UUID and disconnect it.
	 * @param event
	 * @see SpawnerListener#serverEnded(SpawnerEvent)
	 */
	public void serverEnded(SpawnerEvent event) {
		String strID = event.getID();
		InstanceServerInterface[] instServerArray = getInstanceServers();
		for (int serverIndex = 0; serverIndex < instServerArray.length; serverIndex++) {
			InstanceServerInterface server = instServerArray[serverIndex];
			// IDs are compared as strings ignoring case; only the first match is disconnected, and
			// it remains in the array.
			if (ServerUtil.convertUUIDToString(server.getUUID()).equalsIgnoreCase(strID)) {
				try {
					((InstanceServerImpl)server).disconnect();
				} catch (ServerException exc) {
					logServerException(exc);
				}
				break;
			}
		}
	}
	/**
	 * Logs a warning that a spawned server failed to start.
	 * @param event
	 */
	public void serverFailed(SpawnerEvent event) {
		getLogger().warning("Server " + event.getName() + " failed to start!");
	}
	protected ConnectionInterface getSpawnerConnection() {
		return m_cx;
	}
	protected void setSpawnerConnection(ConnectionInterface connection) {
		m_cx = connection;
	}
	protected ISpawnedServer getSpawnedServer() {
		return m_spawnedServer;
	}
	/**
	 * @param server The server to set.
	 */
	protected void setSpawnedServer(ISpawnedServer server) {
		m_spawnedServer = server;
	}
	/**
	 * @see com.ralnoro.management.servers.SpawnedServerInterface#getInstanceServers()
	 * @return InstanceServerInterface[]
	 */
	public InstanceServerInterface[] getInstanceServers() {
		return m_instanceServerArray;
	}
	/**
	 * Appends an instance server to the collection of instance servers.
	 * @param server
	 */
	public synchronized void addInstanceServer(InstanceServerInterface server) {
		// Copy-on-write: for example, two entries become a new array of three with the new server
		// last, so callers holding the old array see no change.
		InstanceServerInterface [] serverArray = new InstanceServerInterface[m_instanceServerArray.length+1];
		for(int serverIndex=0;serverIndex<m_instanceServerArray.length;serverIndex++){
			InstanceServerInterface s = m_instanceServerArray[serverIndex];
			serverArray[serverIndex] = s;
		}
		serverArray[serverArray.length-1] = server;
		m_instanceServerArray = serverArray;
	}
	
	public synchronized void removeInstanceServer(InstanceServerInterface server){
		// Builds an array one shorter and copies every entry that is not the same object as
		// server; the comparison is by identity, not equals.
		InstanceServerInterface [] serverArray = new InstanceServerInterface[m_instanceServerArray.length-1];
		int index=-1;
		for(int serverIndex=0;serverIndex<m_instanceServerArray.length;serverIndex++){
			InstanceServerInterface s = m_instanceServerArray[serverIndex];
			if(s!=server){
				// Pre-increment places the first kept entry in slot 0.
				serverArray[++index] = s;
			}
		}
		m_instanceServerArray = serverArray;		
	}
	
	private void addInstanceServer(UUID uuid, ISpawnerInformation spawnerInfo) 
		throws ServerException
	{
		try {
			ISpawnedServer spawnedServer = null;
			try {
				// The remote spawned server is fetched by UUID and recorded through
				// setSpawnedServer.
				spawnedServer = spawnerInfo.GetSpawnedServer(uuid);
				setSpawnedServer(spawnedServer);
			} catch (GenericError error) {
				throw logServerException(error);
			}
			// The same remote object is narrowed to both the administration and the information
			// interface.
			IServerAdministration admin = IServerAdministrationHelper.narrow(spawnedServer);
			IServerInformation info = IServerInformationHelper.narrow(spawnedServer);
			InstanceServerInterface instanceServer = ServerFactory.newInstanceServer(this, uuid, getMetaConnection(), getID(), getHostID(), getServerParms(), getUserContext());
			// Workspace servers are given the spawner connection plus the administration and
			// information objects; other types are given the port read from the server information
			// and this server's domain.
			if(this instanceof WorkspaceServerInterface){
				((InstanceServerImpl)instanceServer).setServerConnection(getSpawnerConnection());
				((InstanceServerImpl)instanceServer).setAdministrator(admin);
				((InstanceServerImpl)instanceServer).setInfo(info);
			}else{
				((InstanceServerImpl)instanceServer).setPort(getPort(info));		
				((InstanceServerImpl)instanceServer).setDomain(getDomain());		
			}
			((InstanceServerImpl)instanceServer).connect();
			// Added only after connect succeeds, so a failed connect leaves the array unchanged.
			addInstanceServer(instanceServer);
		} catch (SystemException exc){
			throw logServerException(exc);
		}
	}
	private int getPort(IServerInformation info) throws ServerException
	{
		// Stays -1 when no Integer value is found.
		int iPort=-1;
		try{
			// Reads the "value" column of the "IOM.ServerPort" entry in the "Information"
			// category.
			IFilteredList	list=info.UseCategory("Information","IOM.ServerPort");
			String strColumns = new String("value");
			AnySeqHolder attrs = new AnySeqHolder();
			list.GetAttributes(strColumns,attrs);
			Any [] attrsArray = attrs.value;
			Object[] lists = new Object[1];
			try{
				for(int i=0;i<attrsArray.length;i++){
					Any anyValue = attrsArray[i]; 				
					TypeCode typecode = anyValue.type(); 
					TCKind kind = typecode.kind();
					int kindType = kind.value();
					// Only alias type codes are decoded, matched by name against the string, any
					// and boolean sequence types.
					if(kindType==TCKind._tk_alias){											
						if(typecode.name().equals(StringSeqHelper.type().name())){
							lists[i]=StringSeqHelper.extract(anyValue);
						}else if(typecode.name().equals(AnySeqHelper.type().name())){
							lists[i]=AnySeqHelper.extract(anyValue);
						}else if(typecode.name().equals(BooleanSeqHelper.type().name())){
							lists[i]=BooleanSeqHelper.extract(anyValue);
						}
					}
				}
				// The first attribute is taken to be an any-sequence holding the port values.
				Any [] valuesArray = (Any []) lists[0];
				for(int valueIndex=0;valueIndex<valuesArray.length;valueIndex++){
					Any any = valuesArray[valueIndex];
					Object anyObj = ServerUtil.convertAnyToObject(any);
					// The last Integer wins; for values ["x", 8591] the result is 8591.
					if (anyObj instanceof Integer){
						Integer processID = (Integer)anyObj;
						iPort = processID;
					}
				}
			}catch(BadKind error){
				throw logServerException(error);
			}
		}catch (GenericError error) {
			throw logServerException(error);
		} catch (SystemException exc){
			throw logServerException(exc);
		}
		return iPort;
	}
	
	/**
	 * Copy the parent or owner spawner to keep separate objects.  The copy forwards
	 * its state changes to this server's state model and disconnects this server
	 * when the spawner is stopped.
	 * @param spawner
	 * @return com.ralnoro.management.servers.SpawnerInterface
	 */
	private SpawnerInterface copySpawner(SpawnerInterface spawner) {
		// The copy uses the original's ID, host ID, parameters and user context with this server's
		// metadata connection; only stateChanged is overridden.
		ObjectSpawnerImpl impl = new ObjectSpawnerImpl(getMetaConnection(), spawner.getID(), ((ObjectSpawnerImpl)spawner).getHostID(),((ObjectSpawnerImpl)spawner).getServerParms(),((ObjectSpawnerImpl)spawner).getUserContext()){
			public void stateChanged(ServerStateEvent event) {
				// Forwarding to this server's state model lets listeners of this server see the
				// spawner's state changes.
				ServerStateModelInterface mdlState = ServerFactory.getServerStateModel(SpawnedServerImpl.this);
				mdlState.fireServerStateChanged(event);
				// A "Stopped" state, in any case, disconnects this whole server, which also
				// disposes this copy.
				if (event.getState().equalsIgnoreCase("Stopped")) {
					try {
						SpawnedServerImpl.this.disconnect();
					} catch (ServerException exc) {
						logServerException(exc);
					}
				}
			}
		};
		return impl;
	}
	
	public void dispose() {
		super.dispose();
		// Has no effect when disconnect's cleanup has already removed the listener.
		removeSpawnerListener();		
	}
	
	private void removeSpawnerListener() {
		if (m_mdlSpawner != null) {
			m_mdlSpawner.removeSpawnerListener(this);
			// Clearing the field lets a later connect subscribe again.
			m_mdlSpawner = null;
		}
	}
}
