/*
 * Keeps process-wide caches of server wrapper objects and builds them from metadata class
 * identifiers. It also keeps them in step with the metadata repository by listening for created,
 * deleted and modified repository objects. The factory methods construct servers, logical servers,
 * connections, sessions and validators. Servers and logical servers go into a shared map keyed by
 * ID or by ID plus host. Per-server models are created lazily and cached. The single listener
 * instance updates cached wrappers and their links to logical servers, spawners, connections,
 * paths and properties, then notifies registered ServerFactoryListeners. initialize() must run
 * before repository events arrive, and dispose() tears down listeners, wrappers, models and the
 * store in that order.
 */
package com.ralnoro.management.servers;

import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.MetadataInterface;
import com.ralnoro.management.ModelInterface;
import com.ralnoro.management.PathInterface;
import com.ralnoro.management.PropertyInterface;
import com.ralnoro.management.impl.MetadataImpl;
import com.ralnoro.management.impl.PathImpl;
import com.ralnoro.management.servers.administrator.ServerAdministratorInterface;
import com.ralnoro.management.servers.administrator.ServerStateModel;
import com.ralnoro.management.servers.administrator.ServerStateModelInterface;
import com.ralnoro.management.servers.clients.ServerClientInterface;
import com.ralnoro.management.servers.clients.impl.ServerClientImpl;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.connections.impl.COMConnectionImpl;
import com.ralnoro.management.servers.connections.impl.ConnectionImpl;
import com.ralnoro.management.servers.connections.impl.SASConnectionImpl;
import com.ralnoro.management.servers.connections.impl.TCPConnectionImpl;
import com.ralnoro.management.servers.impl.ABMLogicalServerImpl;
import com.ralnoro.management.servers.impl.ABMServerImpl;
import com.ralnoro.management.servers.impl.ApplicationServerImpl;
import com.ralnoro.management.servers.impl.CntSpawnedServerImpl;
import com.ralnoro.management.servers.impl.ConnectServerImpl;
import com.ralnoro.management.servers.impl.ConnectSpawnerImpl;
import com.ralnoro.management.servers.impl.DMVHTTPServerImpl;
import com.ralnoro.management.servers.impl.GridServerImpl;
import com.ralnoro.management.servers.impl.InstanceServerImpl;
import com.ralnoro.management.servers.impl.LogicalServerImpl;
import com.ralnoro.management.servers.impl.MetadataLogicalServerImpl;
import com.ralnoro.management.servers.impl.MetadataServerImpl;
import com.ralnoro.management.servers.impl.OLAPLogicalServerImpl;
import com.ralnoro.management.servers.impl.OLAPServerImpl;
import com.ralnoro.management.servers.impl.OSSchedulerServerImpl;
import com.ralnoro.management.servers.impl.ObjectSpawnerImpl;
import com.ralnoro.management.servers.impl.PooledWorkspaceLogicalServerImpl;
import com.ralnoro.management.servers.impl.PooledWorkspaceServerImpl;
import com.ralnoro.management.servers.impl.PostgresServerImpl;
import com.ralnoro.management.servers.impl.ProcessOrchestrationLogicalServerImpl;
import com.ralnoro.management.servers.impl.ProcessOrchestrationServerImpl;
import com.ralnoro.management.servers.impl.ServerImpl;
import com.ralnoro.management.servers.impl.StoredProcessLogicalServerImpl;
import com.ralnoro.management.servers.impl.StoredProcessServerImpl;
import com.ralnoro.management.servers.impl.TableServerImpl;
import com.ralnoro.management.servers.impl.WebDAVServerImpl;
import com.ralnoro.management.servers.impl.WorkspaceInstanceServerImpl;
import com.ralnoro.management.servers.impl.WorkspaceLogicalServerImpl;
import com.ralnoro.management.servers.impl.WorkspaceServerImpl;
import com.ralnoro.management.servers.log.ServerLogInterface;
import com.ralnoro.management.servers.log.ServerLogModel;
import com.ralnoro.management.servers.log.ServerLogModelInterface;
import com.ralnoro.management.servers.log.ServerLogUtil;
import com.ralnoro.management.servers.log.impl.ServerLogImpl;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.management.servers.monitor.SpawnerModel;
import com.ralnoro.management.servers.monitor.SpawnerModelInterface;
import com.ralnoro.management.servers.monitor.SpawnerMonitorInterface;
import com.ralnoro.management.servers.options.ServerOptionInterface;
import com.ralnoro.management.servers.options.ServerOptionModel;
import com.ralnoro.management.servers.options.ServerOptionModelInterface;
import com.ralnoro.management.servers.options.impl.IOMServerOptionImpl;
import com.ralnoro.management.servers.options.impl.ServerOptionImpl;
import com.ralnoro.management.servers.sessions.ServerSessionInterface;
import com.ralnoro.management.servers.sessions.ServerSessionModel;
import com.ralnoro.management.servers.sessions.ServerSessionModelInterface;
import com.ralnoro.management.servers.sessions.impl.IOMServerSessionImpl;
import com.ralnoro.management.servers.sessions.impl.ServerSessionImpl;
import com.ralnoro.management.servers.validator.ServerValidatorInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.COMConnection;
import com.ralnoro.metadata.remote.Connection;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * Only the single instance in m_factory is registered with the metadata factory, and the three
 * MdObjects* callbacks run on it. Every other member is static, so all callers share one set of
 * caches and listeners.
 */
public class ServerFactory implements MdFactoryListener {
	/**
	 * The instance that initialize() registers and removeMetadataFactoryListener() unregisters.
	 * The synchronized MdObjects* callbacks lock on this object, while the static fire methods
	 * lock on the class.
	 */
	private static ServerFactory m_factory = new ServerFactory();
	/**
	 * Unlike the static caches, this is per instance. The two instance validator factories append
	 * every object they build to it, including null when no class identifier matched.
	 */
	private List<Object> m_serverClassList = new Vector<Object>(1);
	/**
	 * Holds cached wrappers under two kinds of key. Logical and application servers use their
	 * plain ID, and physical servers use ServerUtil.getServerMapKey(ID, hostID). A key can map to
	 * null because the connected overloads of newServer and newLogicalServer first cache the
	 * result of a connection-less pass, which is null for an unknown type. For that reason every
	 * reader checks both containsKey and a non-null value.
	 */
	private static Map<String, MetadataInterface> m_serverMap = new HashMap<String, MetadataInterface>(1);
	/**
	 * Filled by newServerSession under each session's own ID. A later session with the same ID
	 * replaces the earlier one, and entries are only cleared by dispose().
	 */
	private static Map<String, ServerSessionInterface> m_sessionMap = new HashMap<String, ServerSessionInterface>(1);
	/**
	 * Keyed by the owning server's ID, so calling newServerLog again for the same server replaces
	 * the cached log.
	 */
	private static Map<String, ServerLogInterface> m_logMap = new HashMap<String, ServerLogInterface>(1);
	/**
	 * This and the five model maps below are keyed by the server object itself, so lookups depend
	 * on that object's equals and hashCode. Each holds at most one model per server, created on
	 * first request by the matching get method and disposed in dispose().
	 */
	private static Map<ServerConnectorInterface, ServerConnectionModelInterface> m_serverConnectionModelMap = new HashMap<ServerConnectorInterface, ServerConnectionModelInterface>(1);
	private static Map<ServerAdministratorInterface, ServerStateModelInterface> m_serverStateModelMap = new HashMap<ServerAdministratorInterface, ServerStateModelInterface>(1);
	private static Map<ServerMonitorInterface, ServerSessionModelInterface> m_serverSessionModelMap = new HashMap<ServerMonitorInterface, ServerSessionModelInterface>(1);
	private static Map<SpawnerMonitorInterface, SpawnerModelInterface> m_spawnerModelMap = new HashMap<SpawnerMonitorInterface, SpawnerModelInterface>(1);
	private static Map<ServerMonitorInterface, ServerLogModelInterface> m_serverLogModelMap = new HashMap<ServerMonitorInterface, ServerLogModelInterface>(1);
	private static Map<ServerMonitorInterface, ServerOptionModelInterface> m_serverOptionModelMap = new HashMap<ServerMonitorInterface, ServerOptionModelInterface>(1);
	/**
	 * Captured once at class load. getStore() returns it only while no override store has been
	 * set, and dispose() disposes this store rather than the override.
	 */
	private static MdObjectStore m_store = MetadataFactory.getStore();
	/**
	 * Override set through setStore. While it is non-null it takes precedence over m_store in
	 * getStore(), and setStore(null) makes getStore() fall back to m_store.
	 */
	private static MdObjectStore m_otherStore = null;
	/**
	 * Listeners in registration order. A listener added twice appears twice and is notified twice
	 * per event.
	 */
	private static List<ServerFactoryListener> m_lstListeners = new Vector<ServerFactoryListener>(1);
	/**
	 * Optional per-listener ID filter. It is consulted only by fireServerModified and
	 * fireServerDeleted, and added events reach every listener regardless.
	 */
	private static Map<ServerFactoryListener, String[]> m_mapListenerIDs = new HashMap<ServerFactoryListener, String[]>(1);
	/**
	 * Guards initialize() against registering twice. removeMetadataFactoryListener resets it, so
	 * initialize() can register again after dispose().
	 */
	private static boolean m_bFactoryInitialized = false;
	/**
	 * Supplies the localized texts used in the ServerExceptions thrown by the validator factories.
	 */
	protected static WAdminResource bundle = new WAdminResource(ServerFactory.class);
	
	/**
	 * Registers the listener instance for the listed metadata types, so the MdObjects* callbacks
	 * start receiving events only after this call. Later calls do nothing while the flag is set.
	 * If registration throws RemoteException, the error is logged and the flag stays false, so a
	 * later call tries again.
	 */
	public static void initialize() {
		try {
			if (!m_bFactoryInitialized) {
				// These names decide which events arrive. MdObjectsCreated builds a fetch template
				// for exactly these eight names and skips any other type it is handed.
				String[] aryTypes = {"ServerComponent", "LogicalServer", "TCPIPConnection", "SASClientConnection", "COMConnection", "Machine", "Directory", "Property"};
				MetadataFactory.getMdFactory().addMdFactoryListener(m_factory, aryTypes);
				m_bFactoryInitialized = true;
			}
		} catch (RemoteException exc) {
			Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
		}
	}
	
	/**
	 * Delegates with a null host, so the result is cached under getServerMapKey(ID, null), and
	 * spawner constructors receive a null host.
	 */
	public static ServerInterface newServer(MetaServerConnection metaConn, String ID, String type, Properties serverParms, UserContextInterface user) {
		return newServer(metaConn, ID, null, type, serverParms, user);
	}
	
	/**
	 * With a metadata connection, this runs in two passes. First a recursive call with a null
	 * connection builds and caches a connection-less wrapper. Next, the ServerComponent is fetched
	 * into the store if it is missing. Then the connected wrapper is built and overwrites that
	 * cache entry. The type is matched case-insensitively, either as a class identifier or as one
	 * of three literal names. An unmatched type returns null, but the first pass will already have
	 * cached null under the key.
	 */
	public static ServerInterface newServer(MetaServerConnection metaConn, String ID, String hostID, String type, Properties serverParms, UserContextInterface user) {
		ServerInterface server = null;
		// Returning here, before the connection block, means no cache entry is written at all, not
		// even a null one.
		if (type == null) // no type (the metadata lookup found no server) is a type not listed below
			return server;
		
		if (metaConn != null) {
			// First cache a server created without a metadata connection
			m_serverMap.put(ServerUtil.getServerMapKey(ID, hostID), newServer(null, ID, hostID, type, serverParms, user));
			
			// Make sure the server has been populated.
			try {
				// A null result means the component has not yet been loaded into the local store,
				// which is the only case that triggers a repository fetch.
				ServerComponent s = (ServerComponent) MetadataFactory.getStore().getObject(ID);
				
				if (s == null) {
					// The same template as the ServerComponent branch of MdObjectsCreated, so both
					// paths load the component together with the same set of related objects and
					// associations.
					String strTemplate = "<TEMPLATES><ServerComponent><AssociatedMachine/><DataPackages/><Properties/><SoftwareTrees/><SourceConnections/><UsingPrototype/><UsingComponents/></ServerComponent><TCPIPConnection><Domain/><Properties/></TCPIPConnection><SASClientConnection><Domain/><Properties/></SASClientConnection><COMConnection><Domain/><Properties/></COMConnection><Tree><Members/></Tree><Directory><Properties/></Directory><Property><OwningType/></Property><PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>";
					// The search selects the single object whose ID attribute equals the requested
					// ID; appending it to the template forms the options string for the fetch.
					String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + ID + "']\" />";
					String strOptions = strTemplate + strXMLSelect;
					// The same flag value is passed by every repository fetch in this class.
					int flags = 8604;
					// The fetched objects land in MetadataFactory's store under the connection's
					// repository ID, which setStore keeps aligned with getStore().
					MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(), metaConn.getReposId(), "ServerComponent", flags, strOptions, true);
				}
			} catch (MdException exc) {
			} catch (RemoteException exc) {
				// An MdException from the lookup or fetch is swallowed without logging, and
				// construction goes on with whatever the store holds. Only remote failures are
				// logged.
				Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
			}
		}

		// This one identifier yields two implementations: the stored component is inspected with
		// ServerUtil.isDMVServer to choose between them. If the lookup throws, server stays null,
		// nothing is cached at the end and null is returned.
		if (type.equalsIgnoreCase("DAC0D7F0-10DA-11D6-8816-AA0004006D06")) {
			try {
				ServerComponent s = (ServerComponent) MetadataFactory.getStore().getObject(ID);
				
				if (!ServerUtil.isDMVServer(s)) {
					server = new WebDAVServerImpl(metaConn, ID, serverParms, user);
				} else {
					server = new DMVHTTPServerImpl(metaConn, ID, serverParms, user);
				}
			} catch (MdException exc) {
			} catch (RemoteException exc) {
				Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
			}
		} else if (type.equalsIgnoreCase("0217e202-b560-11db-ad91-001083ff6836")) {
			server = new MetadataServerImpl(metaConn, ID, serverParms, user);
		} else if (type.equalsIgnoreCase("IOM Spawner")) {
			server = new ObjectSpawnerImpl(metaConn, ID, hostID, serverParms, user);
		} else if (type.equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6")) {
			server = new OLAPServerImpl(metaConn, ID, serverParms, user);
		} else if (type.equalsIgnoreCase("b379c9c1-89e0-4e72-ba43-6a416899b5dd")) {
			server = new OSSchedulerServerImpl(metaConn, ID, serverParms, user);
		} else if (type.equalsIgnoreCase("620963ee-32bf-4128-bf5f-4b0df8ff90eb")) {
			server = new PooledWorkspaceServerImpl(metaConn, ID, hostID, serverParms, user);
		} else if (type.equalsIgnoreCase("94D98CD0-56C5-40A3-A140-49D21D17BDCE")) {
			server = new ProcessOrchestrationServerImpl(metaConn, ID, hostID, serverParms, user);
		} else if (type.equalsIgnoreCase("028e4060-d545-11d5-880d-aa0004006d06")) {
			server = new ConnectServerImpl(metaConn, ID, serverParms, user);
		} else if (type.equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c")) {
			server = new StoredProcessServerImpl(metaConn, ID, hostID, serverParms, user);
		} else if (type.equalsIgnoreCase("e803e04b-aaf0-4c74-86a6-f7008aa702dc")) {
			server = new TableServerImpl(metaConn, ID, serverParms, user);
		} else if (type.equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c")) {
			server = new WorkspaceServerImpl(metaConn, ID, hostID, serverParms, user);
		} else if (type.equalsIgnoreCase("D7E796B4-654C-4ab3-B690-657EE79309FB")) {
			server = new GridServerImpl(metaConn, ID, serverParms, user);
		} else if (type.equalsIgnoreCase("Connect Spawner")) {
			server = new ConnectSpawnerImpl(metaConn, ID, hostID, serverParms, user);
		} else if (type.equalsIgnoreCase("SASInfrastructureData")) {
			server = new PostgresServerImpl(metaConn, ID, serverParms, user);
		} else if (type.equalsIgnoreCase("510A5F10-8E07-44AC-942B-EFB5A4782A39")) {
			server = new ABMServerImpl(metaConn, ID, hostID, serverParms, user);
		}		
		
		// Replaces the connection-less entry cached by the first pass with the connected wrapper.
		if (server != null) {
			m_serverMap.put(ServerUtil.getServerMapKey(ID, hostID), server);
		}
		
		return server;
	}
	
	/**
	 * Removes only the exact key given, so callers must rebuild the key the object was cached
	 * under: getServerMapKey(ID, hostID) for physical servers, the plain ID for logical servers.
	 * The removed object is returned but not disposed.
	 */
	public static MetadataInterface removeServer(String key) {
		return getServers().remove(key);
	}

	/**
	 * Creates nothing. It returns the same server viewed as a validator when it implements that
	 * interface, and null otherwise.
	 */
	public static ServerValidatorInterface newServerValidator(ServerInterface server) {
		ServerValidatorInterface serverValidator = null;

		if (server instanceof ServerValidatorInterface) {
			serverValidator = (ServerValidatorInterface)server;
		}
		
		return serverValidator;
	}

	/**
	 * Same cast-or-null rule as the server overload, applied to a logical server.
	 */
	public static ServerValidatorInterface newLogicalServerValidator(LogicalServerInterface server) {
		ServerValidatorInterface serverValidator = null;

		if (server instanceof ServerValidatorInterface) {
			serverValidator = (ServerValidatorInterface)server;
		}
		
		return serverValidator;
	}

	/**
	 * Type codes follow the exception text: 0 for TCP, 1 for COM, 2 for SAS. The first switch
	 * rejects anything else before any object is built, so a type of -1 throws
	 * IllegalArgumentException. The connection is not cached by the factory; callers attach it to
	 * a server.
	 */
	public static ConnectionInterface newConnection(MetaServerConnection metaConn, ServerInterface server, String ID, int type) {
		ConnectionInterface connection = null;
		
		switch(type) {
		case 0:
		case 1:
		case 2:
			break;
		default:
			throw new IllegalArgumentException("Argument 'type' should be one of the following: ConnectionInterface.TCP, ConnectionInterface.COM, ConnectionInterface.SAS");
		}
		
		switch(type) {
		case 0:
			connection = new TCPConnectionImpl(metaConn, server, ID);
			break;
		case 1:
			connection = new COMConnectionImpl(metaConn, server, ID);
			break;
		case 2:
			connection = new SASConnectionImpl(metaConn, server, ID);
			break;
		}
		return connection;
	}
	
	/**
	 * Uses the same two-pass pattern as newServer, but always builds an ApplicationServerImpl and
	 * caches it under the plain ID with no host. The fetch template asks only for the
	 * ServerContext itself.
	 */
	public static ApplicationServerInterface newApplicationServer(MetaServerConnection metaConn, String ID, Properties serverParms, UserContextInterface user) {
		ApplicationServerInterface server = null;

		if (metaConn != null) {
			// First cache an application server created without a metadata connection
			m_serverMap.put(ID, newApplicationServer(null, ID, serverParms, user));
			
			// Make sure the server has been populated.
			try {
				ServerContext scxt = (ServerContext) MetadataFactory.getStore().getObject(ID);
				
				if (scxt == null) {
					String strTemplate = "<TEMPLATES><ServerContext/></TEMPLATES>";
					String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + ID + "']\" />";
					String strOptions = strTemplate + strXMLSelect;
					int flags = 8604;
					MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(), metaConn.getReposId(), "ServerComponent", flags, strOptions, true);
				}
			} catch (MdException exc) {
			} catch (RemoteException exc) {
				Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
			}
		}
		
		// A constructor call never yields null, so the check below always passes and the connected
		// wrapper always replaces the connection-less one.
		server = new ApplicationServerImpl(metaConn, ID, serverParms, user);		
		
		if (server != null) {
			m_serverMap.put(ID, server);
		}
		
		return server;
	}

	/**
	 * Uses the same two-pass pattern as newServer, cached under the plain ID. There is no
	 * null-type guard, so type must be non-null. The independent ifs below assign server at most
	 * once because the identifiers differ, and an unmatched type returns null after a null entry
	 * has been cached by the first pass.
	 */
	public static LogicalServerInterface newLogicalServer(MetaServerConnection metaConn, String ID, String type, Properties serverParms, UserContextInterface user) {
		LogicalServerInterface server = null;
		
		if (metaConn != null) {
			// First cache a logical server created without a metadata connection
			m_serverMap.put(ID, newLogicalServer(null, ID, type, serverParms, user));
			
			// Make sure the logical server has been populated.
			try {
				LogicalServer ls = (LogicalServer) MetadataFactory.getStore().getObject(ID);
				
				if (ls == null) {
					// Matches the LogicalServer template in MdObjectsCreated, fetching the logical
					// server with its using components and their software trees.
					String strTemplate = "<TEMPLATES><LogicalServer><UsingComponents/></LogicalServer><ServerComponent><SoftwareTrees/></ServerComponent><Tree><Members/></Tree></TEMPLATES>";
					String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + ID + "']\" />";
					String strOptions = strTemplate + strXMLSelect;
					int flags = 8604;
					MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(), metaConn.getReposId(), "ServerComponent", flags, strOptions, true);
				}
			} catch (MdException exc) {
			} catch (RemoteException exc) {
				Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
			}
		}
		
		if (type.equalsIgnoreCase("0217e202-b560-11db-ad91-001083ff6836")) {
			server = new MetadataLogicalServerImpl(metaConn, ID, serverParms, user);
		}
		if (type.equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c")) {
			server = new WorkspaceLogicalServerImpl(metaConn, ID, serverParms, user);
		}
		if (type.equalsIgnoreCase("620963ee-32bf-4128-bf5f-4b0df8ff90eb")) {
			server = new PooledWorkspaceLogicalServerImpl(metaConn, ID, serverParms, user);
		}
		if (type.equalsIgnoreCase("510A5F10-8E07-44AC-942B-EFB5A4782A39")) {
			server = new ABMLogicalServerImpl(metaConn, ID, serverParms, user);
		}
		if (type.equalsIgnoreCase("94D98CD0-56C5-40A3-A140-49D21D17BDCE")) {
			server = new ProcessOrchestrationLogicalServerImpl(metaConn, ID, serverParms, user);
		}
		if (type.equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c")) {
			server = new StoredProcessLogicalServerImpl(metaConn, ID, serverParms, user);
		}
		if (type.equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6")) {
			server = new OLAPLogicalServerImpl(metaConn, ID, serverParms, user);
		}
		
		if (server != null) {
			m_serverMap.put(ID, server);
		}
		
		return server;
	}
	
	/**
	 * Picks the workspace-specific instance class when the spawned server is a workspace server,
	 * and the generic instance class otherwise. Instance servers are not cached.
	 */
	public static InstanceServerInterface newInstanceServer(SpawnedServerInterface server, UUID uuid, MetaServerConnection metaConn, String ID, String hostID, Properties serverParms, UserContextInterface user) {
		InstanceServerInterface instanceServer = null;
		
		if (server instanceof WorkspaceServerInterface) {
			instanceServer = new WorkspaceInstanceServerImpl(server, uuid, metaConn, ID, hostID, serverParms, user);
		} else {
			instanceServer = new InstanceServerImpl(server, uuid, metaConn, ID, hostID, serverParms, user);
		}
		return instanceServer;
	}
	
	/**
	 * Builds a client wrapper for the given user and does not cache it.
	 */
	public static ServerClientInterface newServerClient(ServerMonitorInterface server, String user) {
		ServerClientInterface client = new ServerClientImpl(server, user);
		return client;
	}
	
	public static ConnectSpawnedServerInterface newConnectSpawnedServer(ServerMonitorInterface server, String user) {
		ConnectSpawnedServerInterface cntspawnServer = new CntSpawnedServerImpl(server, user);
		return cntspawnServer;
	}
	
	/**
	 * The IOM check casts the monitor to ServerInterface, so the argument must implement both
	 * interfaces or a ClassCastException follows. The session is cached under its own ID,
	 * replacing any earlier session with that ID.
	 */
	public static ServerSessionInterface newServerSession(ServerMonitorInterface server, String sessionID, String owner) {
		ServerSessionInterface session = null;
		
		if (ServerUtil.isIOMServer((ServerInterface)server)) {
			session = new IOMServerSessionImpl(server, sessionID, owner);		
		} else {
			session = new ServerSessionImpl(server, sessionID, owner);		
		}

		m_sessionMap.put(session.getID(), session);

		return session;
	}
	
	/**
	 * Uses the same IOM-based choice of implementation as sessions, but options are not cached.
	 */
	public static ServerOptionInterface newServerOption(ServerMonitorInterface server, String name, int type, String value) {
		ServerOptionInterface option = null;
		
		if (ServerUtil.isIOMServer((ServerInterface)server)) {
			option = new IOMServerOptionImpl(server, name, type, value);		
		} else {
			option = new ServerOptionImpl(server, name, type, value);		
		}
		
		return option;
	}
	
	/**
	 * The monitor must also be a ServerInterface for the cast that supplies the cache key.
	 */
	public static ServerLogInterface newServerLog(ServerMonitorInterface server) {
		ServerLogInterface log = new ServerLogImpl(server);
		m_logMap.put(((ServerInterface)server).getID(), log);
		return log;
	}
	
	/**
	 * Returns the live map, not a copy, so removals through removeServer and any caller changes
	 * affect the shared cache directly. The MdObjects* callbacks iterate over a copy from
	 * getMapCopy for that reason.
	 */
	public static Map<String, MetadataInterface> getServers() {
		return m_serverMap;
	}

	/**
	 * Lazily creates one model per server object. The first call builds and caches it, and later
	 * calls return that same instance until dispose() clears the map.
	 */
	public static ServerConnectionModelInterface getServerConnectionModel(ServerConnectorInterface server) {
		ServerConnectionModelInterface model = m_serverConnectionModelMap.get(server);
		
		if (model == null) {
			model = new ServerConnectionModel(server);
			m_serverConnectionModelMap.put(server, model);
		}
		
		return model;
	}
	
	public static ServerStateModelInterface getServerStateModel(ServerAdministratorInterface server) {
		ServerStateModelInterface model = m_serverStateModelMap.get(server);
		
		if (model == null) {
			model = new ServerStateModel(server);
			m_serverStateModelMap.put(server, model);
		}
		
		return model;
	}
	
	public static ServerSessionModelInterface getServerSessionModel(ServerMonitorInterface server) {
		ServerSessionModelInterface model = m_serverSessionModelMap.get(server);
		
		if (model == null) {
			model = new ServerSessionModel(server);
			m_serverSessionModelMap.put(server, model);
		}
		
		return model;
	}

	public static SpawnerModelInterface getSpawnerModel(SpawnerMonitorInterface server) {
		SpawnerModelInterface model = m_spawnerModelMap.get(server);
		
		if (model == null) {
			model = new SpawnerModel(server);
			m_spawnerModelMap.put(server, model);
		}
		
		return model;
	}

	public static ServerLogModelInterface getServerLogModel(ServerMonitorInterface server) {
		ServerLogModelInterface model = m_serverLogModelMap.get(server);
		
		if (model == null) {
			model = new ServerLogModel(server);
			m_serverLogModelMap.put(server, model);
		}
		
		return model;
	}

	/**
	 * Unlike the other models, the option model is built without the server, which serves only as
	 * the cache key.
	 */
	public static ServerOptionModelInterface getServerOptionModel(ServerMonitorInterface server) {
		ServerOptionModelInterface model = m_serverOptionModelMap.get(server);
		
		if (model == null) {
			model = new ServerOptionModel();
			m_serverOptionModelMap.put(server, model);
		}
		
		return model;
	}
	
	public static Map<String, ServerSessionInterface> getServerSessions() {
		return m_sessionMap;
	}
	
	public static Map<String, ServerLogInterface> getServerLog() {
		return m_logMap;
	}
	
	/**
	 * The override store, when set, wins over the store captured at class load.
	 */
	public static MdObjectStore getStore() {
		if (m_otherStore != null) {
			return m_otherStore;
		}
		
		return m_store;
	}
	
	/**
	 * Also pushes the store into MetadataFactory, so lookups made through
	 * MetadataFactory.getStore() in the factory methods see the same store as getStore().
	 */
	public static void setStore(MdObjectStore store) {
		m_otherStore = store;
		MetadataFactory.setStore(store);
	}
	
	/**
	 * Registers without an ID filter, so the listener receives every added, modified and deleted
	 * event.
	 */
	public synchronized static void addServerFactoryListener(ServerFactoryListener listener) {
		addServerFactoryListener(listener, null);
	}

	/**
	 * A non-null ID array limits modified and deleted events to those servers, but added events
	 * still reach the listener. Registering the same listener again adds a second list entry and
	 * replaces its filter.
	 */
	public synchronized static void addServerFactoryListener(ServerFactoryListener listener, String[] IDs) {
		m_lstListeners.add(listener);
		if (IDs != null) {
			m_mapListenerIDs.put(listener, IDs);
		}
	}

	/**
	 * Vector.remove drops only the first occurrence, so a listener added twice keeps one
	 * registration. Its filter, however, is removed entirely.
	 */
	public synchronized static void removeServerFactoryListener(ServerFactoryListener listener) {
		m_lstListeners.remove(listener);
		m_mapListenerIDs.remove(listener);
	}

	/**
	 * Iterates over a copy so that a listener may add or remove listeners during its callback
	 * without disturbing this loop. The class lock is held while every listener runs.
	 */
	public synchronized static void fireServerAdded(ServerFactoryEvent event) {
		List<ServerFactoryListener> listenerList = new Vector<ServerFactoryListener>();
		listenerList.addAll(m_lstListeners);
		
		for (int listenerIndex = 0; listenerIndex < listenerList.size(); listenerIndex++) {
			ServerFactoryListener listener = listenerList.get(listenerIndex);
			listener.serverAdded(event);
		}
	}

	/**
	 * A filtered listener is notified only when one of its IDs equals the event's server ID,
	 * ignoring case. The break ensures at most one call per listener: with filter {"A","a"}, an
	 * event for "A" produces one call.
	 */
	public synchronized static void fireServerModified(ServerFactoryEvent event) {
		List<ServerFactoryListener> listenerList = new Vector<ServerFactoryListener>();
		listenerList.addAll(m_lstListeners);
		
		for (int listenerIndex = 0; listenerIndex < listenerList.size(); listenerIndex++) {
			ServerFactoryListener listener = listenerList.get(listenerIndex);
			
			if (m_mapListenerIDs.containsKey(listener)) {
				String[] aryIDs = m_mapListenerIDs.get(listener);
				
				for (int idIndex = 0; idIndex < aryIDs.length; idIndex++) {
					String strID = aryIDs[idIndex];
					if (strID.equalsIgnoreCase(event.getServerID())) {
						listener.serverModified(event);
						break;
					}
				}
			} else {
				listener.serverModified(event);
			}
		}
	}

	/**
	 * Uses the same copy-then-filter delivery as fireServerModified, calling serverDeleted
	 * instead.
	 */
	public synchronized static void fireServerDeleted(ServerFactoryEvent event) {
		List<ServerFactoryListener> listenerList = new Vector<ServerFactoryListener>();
		listenerList.addAll(m_lstListeners);
		
		for (int listenerIndex = 0; listenerIndex < listenerList.size(); listenerIndex++) {
			ServerFactoryListener listener = listenerList.get(listenerIndex);
			
			if (m_mapListenerIDs.containsKey(listener)) {
				String[] aryIDs = m_mapListenerIDs.get(listener);
				
				for (int idIndex = 0; idIndex < aryIDs.length; idIndex++) {
					String strID = aryIDs[idIndex];
					if (strID.equalsIgnoreCase(event.getServerID())) {
						listener.serverDeleted(event);
						break;
					}
				}
			} else {
				listener.serverDeleted(event);
			}
		}
	}

	/**
	 * For each newly created repository object, makes sure it is loaded into the store and then
	 * wires it into wrappers that are already cached. A created logical server, spawner or spawned
	 * server gets a wrapper built only when a related wrapper is cached, and its metadata
	 * connection and user context are borrowed from that cached wrapper. Each new wrapper fires an
	 * added event, and each changed wrapper fires a modified event.
	 */
	public synchronized void MdObjectsCreated(MdFactoryEvent evt) throws RemoteException {
		Map<String, String> mapObject = evt.getObjectMap();
		
		if (mapObject == null) {
			return;
		}
		
		// The keys are copied to an array so the loop does not iterate the event's own key set.
		Object[] aryID = mapObject.keySet().toArray();
		
		for (int index = 0; index < aryID.length; index++) {
			String strID = (String) aryID[index]; 
			String strType = mapObject.get(strID);
			String strTemplate = null;

			// Each recognized type gets a template naming the associations to load with it,
			// mirroring what the factory methods fetch for the same type.
			if (strType.equalsIgnoreCase("ServerComponent")) {
				strTemplate = "<TEMPLATES><ServerComponent><AssociatedMachine/><DataPackages/><Properties/><SoftwareTrees/><SourceConnections/><UsingPrototype/><UsingComponents/></ServerComponent><TCPIPConnection><Domain/><Properties/></TCPIPConnection><SASClientConnection><Domain/><Properties/></SASClientConnection><COMConnection><Domain/><Properties/></COMConnection><Tree><Members/></Tree><Directory><Properties/></Directory><Property><OwningType/></Property><PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>";
			} else if (strType.equalsIgnoreCase("LogicalServer")) {
				strTemplate = "<TEMPLATES><LogicalServer><UsingComponents/></LogicalServer><ServerComponent><SoftwareTrees/></ServerComponent><Tree><Members/></Tree></TEMPLATES>";
			} else if (strType.equalsIgnoreCase("TCPIPConnection")) {
				strTemplate = "<TEMPLATES><TCPIPConnection><Domain/><Properties/></TCPIPConnection><Property><OwningType/></Property><PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>";
			} else if (strType.equalsIgnoreCase("SASClientConnection")) {
				strTemplate = "<TEMPLATES><SASClientConnection><Domain/><Properties/></SASClientConnection><Property><OwningType/></Property><PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>";
			} else if (strType.equalsIgnoreCase("COMConnection")) {
				strTemplate = "<TEMPLATES><COMConnection><Domain/><Properties/></COMConnection><Property><OwningType/></Property><PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>";
			} else if (strType.equalsIgnoreCase("Machine")) {
				strTemplate = "<TEMPLATES><Machine/></TEMPLATES>";
			} else if (strType.equalsIgnoreCase("Directory")) {
				strTemplate = "<TEMPLATES><Directory><Properties/></Directory><Property><OwningType/></Property><PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>";
			} else if (strType.equalsIgnoreCase("Property")) {
				strTemplate = "<TEMPLATES><Property><OwningType/></Property><PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>";
			} else {
				// Types outside the eight registered names are skipped without loading anything.
				continue;
			}
			
			// The object is fetched only when absent from getStore(). The repository ID comes from
			// the object's own ID via ServerUtil.getReposID, not from a connection.
			if (ServerFactory.getStore().getObject(strID) == null) {
				try {
					String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + strID + "']\" />";
					String strOptions = strTemplate + strXMLSelect;
					int flags = 8604;
					MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(ServerFactory.getStore(), ServerUtil.getReposID(strID), strType, flags, strOptions);
				} catch (MdException exc) {
					Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
					// Returning here abandons every remaining ID in this event, whereas a failure
					// in the wiring below only skips the current ID.
					return;
				}
			}
			
			try {
				// The object is read back from the store after the optional fetch, and its runtime
				// class selects the branch below.
				Root root = (Root) ServerFactory.getStore().getObject(strID);
				
				if (root instanceof ServerContext) {
					// Nothing needs to be done
				} else if (root instanceof LogicalServer) {
					LogicalServer ls = (LogicalServer) root;
					String strLogicalServerID = ls.getFQID();
					List<?> lstUsingComponentsList = (List<?>) ls.getUsingComponents();
					for (int compIndex = 0; compIndex < lstUsingComponentsList.size(); compIndex++) {
						ServerComponent serverComponent = (ServerComponent) lstUsingComponentsList.get(compIndex);
						String strServerComponentID = serverComponent.getFQID(); 
						Machine[] aryMachines = ServerUtil.getHosts(serverComponent);
						// A component with no hosts gets a single null host, so the host-less key
						// getServerMapKey(ID, null) is still checked. With two machines, two keys
						// are checked, one per machine ID.
						String[] aryHostIDs = new String[aryMachines.length];
						
						if (aryMachines.length == 0) {
							aryHostIDs = new String[1];
							aryHostIDs[0] = null;
						}
						
						for (int machIndex = 0; machIndex < aryMachines.length; machIndex++) {
							Machine machine = aryMachines[machIndex];
							String strHostID = machine.getFQID();
							aryHostIDs[machIndex] = strHostID;
						}

						for (int idIndex = 0; idIndex < aryHostIDs.length; idIndex++) {
							String strHostID = aryHostIDs[idIndex];
							
							if (getServers().containsKey(ServerUtil.getServerMapKey(strServerComponentID, strHostID))) {
								ServerInterface server = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));

								if (server != null) {
									LogicalServerInterface logicalServer = (LogicalServerInterface) getServers().get(strLogicalServerID);

									if (logicalServer == null) {
										// The new logical server caches itself inside
										// newLogicalServer, so the later lookups on the next hosts
										// find it and no second added event fires.
										logicalServer = ServerFactory.newLogicalServer(((ServerImpl)server).getMetaConnection(), strLogicalServerID, ls.getClassIdentifier(), null, ((ServerImpl)server).getUserContext());

										if (logicalServer != null) {
											ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), null, logicalServer);
											ServerFactory.fireServerAdded(event);											
										}
									}
									
									if (logicalServer != null) {
										server.setLogicalServer(logicalServer);
									}
								}
							}
						}
					}
				} else if (root instanceof ServerComponent) {
					// For each host of the created component, three links are tried. First, it
					// joins the logical server that uses it. Second, it is registered with the
					// first matching spawner among the components it uses. Third, if it is itself
					// a spawner, it becomes the spawner of each cached server that uses it. In
					// every case the physical wrapper is created only when the related wrapper is
					// already cached.
					ServerComponent serverComponent = (ServerComponent) root;
					String strServerComponentID = serverComponent.getFQID(); 
					Machine[] aryMachines = ServerUtil.getHosts(serverComponent);
					String[] aryHostIDs = new String[aryMachines.length];
					if (aryMachines.length == 0) {
						aryHostIDs = new String[1];
						aryHostIDs[0] = null;
					}
					
					for (int machIndex = 0; machIndex < aryMachines.length; machIndex++) {
						Machine machine = aryMachines[machIndex];
						String strHostID = machine.getFQID();
						aryHostIDs[machIndex] = strHostID;
					}

					for (int idIndex = 0; idIndex < aryHostIDs.length; idIndex++) {
						String strHostID = aryHostIDs[idIndex];
						List<?> lstUsedByComponents = serverComponent.getUsedByComponents();
						
						// Only the first used-by component is examined as a possible logical
						// server; any further entries are ignored here.
						if (lstUsedByComponents.size() > 0) {
							ServerComponent usedbyComponent = (ServerComponent) lstUsedByComponents.get(0); 
							
							if (usedbyComponent instanceof LogicalServer) {
								LogicalServer logicalServerComponent = (LogicalServer) lstUsedByComponents.get(0); 
								String strLogicalServerID = logicalServerComponent.getFQID();

								if (getServers().containsKey(strLogicalServerID)) {
									LogicalServerInterface logicalServer = (LogicalServerInterface) getServers().get(strLogicalServerID);
									if (logicalServer != null) {
										ServerInterface server = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));

										if (server == null) {
											// The wrapper is built from the logical server's
											// connection and user context, with the component's
											// own class identifier choosing the implementation.
											server = ServerFactory.newServer(((LogicalServerImpl)logicalServer).getMetaConnection(), strServerComponentID, strHostID, serverComponent.getClassIdentifier(), null, ((LogicalServerImpl)logicalServer).getUserContext());
											
											if (server != null) {
												ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), null, server);
												ServerFactory.fireServerAdded(event);											
											}
										}
										
										if (server != null) {
											try {
												logicalServer.addServer(server);
												ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), logicalServer, logicalServer);
												ServerFactory.fireServerModified(event);
											} catch (ServerException exc) {
												Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
											}
										}
									}
								}
							}
						}

						List<?> lstUsingComponents = serverComponent.getUsingComponents();
						
						for (int compIndex = 0; compIndex < lstUsingComponents.size(); compIndex++) {
							DeployedComponent usingDeployedComponent = (DeployedComponent) lstUsingComponents.get(compIndex); 
							
							if (usingDeployedComponent instanceof ServerComponent) {
								ServerComponent usingComponent = (ServerComponent) usingDeployedComponent;
								String strUsingComponentID = usingComponent.getFQID();
								
								if (ServerUtil.isSpawner(usingComponent)) {
									// A spawner matches when both components serve this host, or
									// else when both report the same associated machine name.
									// Either way, the loop stops at the first matching spawner
									// even if that spawner has no cached wrapper, so at most one
									// spawner receives the server.
									if (ServerUtil.serverContainsHost(usingComponent, strHostID) && ServerUtil.serverContainsHost(serverComponent, strHostID)) {
										if (getServers().containsKey(ServerUtil.getServerMapKey(strUsingComponentID, strHostID))) {
											SpawnerInterface spawner = (SpawnerInterface) getServers().get(ServerUtil.getServerMapKey(strUsingComponentID, strHostID));											
											
											if (spawner != null) {
												ServerInterface server = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));
												if (server == null) {
													server = ServerFactory.newServer(((ServerImpl)spawner).getMetaConnection(), strServerComponentID, strHostID, serverComponent.getClassIdentifier(), null, ((ServerImpl)spawner).getUserContext());
													
													if (server != null) {
														ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), null, server);
														ServerFactory.fireServerAdded(event);											
													}
												}
												
												if (server != null) {
													try {
														spawner.addServer(server);
														ServerFactoryEvent event = new ServerFactoryEvent(this, spawner.getID(), spawner, spawner);
														ServerFactory.fireServerModified(event);
													} catch (ServerException exc) {
														Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
													}
												}
											}
										}
										break;
									} else if (usingComponent.getAssociatedMachine().getName().equalsIgnoreCase(serverComponent.getAssociatedMachine().getName())) {
										if (getServers().containsKey(ServerUtil.getServerMapKey(strUsingComponentID, strHostID))) {
											SpawnerInterface spawner = (SpawnerInterface) getServers().get(ServerUtil.getServerMapKey(strUsingComponentID, strHostID));											
											
											if (spawner != null) {
												ServerInterface server = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));
												if (server == null) {
													server = ServerFactory.newServer(((ServerImpl)spawner).getMetaConnection(), strServerComponentID, strHostID, serverComponent.getClassIdentifier(), null, ((ServerImpl)spawner).getUserContext());
													
													if (server != null) {
														ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), null, server);
														ServerFactory.fireServerAdded(event);											
													}
												}
												
												if (server != null) {
													try {
														spawner.addServer(server);
														ServerFactoryEvent event = new ServerFactoryEvent(this, spawner.getID(), spawner, spawner);
														ServerFactory.fireServerModified(event);
													} catch (ServerException exc) {
														Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
													}
												}
											}
										}
										break;
									}
								}
							} 
						}
						
						// When the created component is a spawner, its used-by list is treated as
						// the servers it launches. Each cached one on this host gets this spawner
						// set, building the spawner wrapper if needed.
						if (ServerUtil.isSpawner(serverComponent)) {
							for (int compIndex = 0; compIndex < lstUsedByComponents.size(); compIndex++) {
								ServerComponent spawnedServerComponent = (ServerComponent) lstUsedByComponents.get(compIndex); 
								String strSpawnedServerComponentID = spawnedServerComponent.getFQID();
	
								if (getServers().containsKey(ServerUtil.getServerMapKey(strSpawnedServerComponentID, strHostID))) {
									ServerInterface spawnedServer = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strSpawnedServerComponentID, strHostID));											
									
									if (spawnedServer != null) {
										SpawnerInterface spawner = (SpawnerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));
										if (spawner == null) {
											// The spawner wrapper borrows the spawned server's
											// connection and user context. The cast assumes the
											// class identifier maps to a spawner implementation.
											spawner = (SpawnerInterface) ServerFactory.newServer(((ServerImpl)spawnedServer).getMetaConnection(), strServerComponentID, strHostID, serverComponent.getClassIdentifier(), null, ((ServerImpl)spawnedServer).getUserContext());
											
											if (spawner != null) {
												ServerFactoryEvent event = new ServerFactoryEvent(this, spawner.getID(), null, spawner);
												ServerFactory.fireServerAdded(event);											
											}
										}
										
										if (spawner != null) {
											spawnedServer.setSpawner(spawner);
											ServerFactoryEvent event = new ServerFactoryEvent(this, spawnedServer.getID(), spawnedServer, spawnedServer);
											ServerFactory.fireServerModified(event);
										}
									}
								}
							}
						}
					} 
				} else if (root instanceof Machine) {
					Machine machine = (Machine) root;
					String strHostID = machine.getFQID(); 
					List<?> lstTrees = (List<?>) machine.getTrees();
					for (int treeIndex = 0; treeIndex < lstTrees.size(); treeIndex++) {
						Tree tree = (Tree) lstTrees.get(treeIndex); 
						if (tree.getTreeType().equalsIgnoreCase("MachineGroup")) {
							List<?> lstSoftwareComponents = tree.getSoftwareComponents();
							for (int compIndex = 0; compIndex < lstSoftwareComponents.size(); compIndex++) {
								ServerComponent serverComponent = (ServerComponent) lstSoftwareComponents.get(compIndex); 
								String strServerComponentID = serverComponent.getFQID();
								List<?> lstUsedByComponents = serverComponent.getUsedByComponents();
								
								if (lstUsedByComponents.size() > 0) {
									ServerComponent usedbyComponent = (ServerComponent) lstUsedByComponents.get(0); 
									if (usedbyComponent instanceof LogicalServer) {
										LogicalServer logicalServerComponent = (LogicalServer) lstUsedByComponents.get(0); 
										String strLogicalServerID = logicalServerComponent.getFQID();
	
										if (getServers().containsKey(strLogicalServerID)) {
											LogicalServerInterface logicalServer = (LogicalServerInterface) getServers().get(strLogicalServerID);
											if (logicalServer != null) {
												ServerInterface server = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));

												if (server == null) {
													server = ServerFactory.newServer(((LogicalServerImpl)logicalServer).getMetaConnection(), strServerComponentID, strHostID, serverComponent.getClassIdentifier(), null, ((LogicalServerImpl)logicalServer).getUserContext());
													
													if (server != null) {
														ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), null, server);
														ServerFactory.fireServerAdded(event);											
													}
												}
												
												if (server != null) {
													try {
														logicalServer.addServer(server);
														ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), logicalServer, logicalServer);
														ServerFactory.fireServerModified(event);
													} catch (ServerException exc) {
														Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
													}
												}
											}
										}
									}
								}
								
								List<?> lstUsingComponents = serverComponent.getUsingComponents();
								
								for (int ucIndex = 0; ucIndex < lstUsingComponents.size(); ucIndex++) {
									DeployedComponent usingDeployedComponent = (DeployedComponent) lstUsingComponents.get(ucIndex); 
									
									if (usingDeployedComponent instanceof ServerComponent) {
										ServerComponent usingComponent = (ServerComponent) usingDeployedComponent;
										String strUsingComponentID = usingComponent.getFQID();
										
										if (ServerUtil.isSpawner(usingComponent)) {
											if (ServerUtil.serverContainsHost(usingComponent, strHostID) && ServerUtil.serverContainsHost(serverComponent, strHostID)) {
												if (getServers().containsKey(ServerUtil.getServerMapKey(strUsingComponentID, strHostID))) {
													SpawnerInterface spawner = (SpawnerInterface) getServers().get(ServerUtil.getServerMapKey(strUsingComponentID, strHostID));											
													
													if (spawner != null) {
														ServerInterface server = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));
														
														if (server == null) {
															server = ServerFactory.newServer(((ServerImpl)spawner).getMetaConnection(), strServerComponentID, strHostID, serverComponent.getClassIdentifier(), null, ((ServerImpl)spawner).getUserContext());
															
															if (server != null) {
																ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), null, server);
																ServerFactory.fireServerAdded(event);											
															}
														}
														
														if (server != null) {
															try {
																spawner.addServer(server);
																ServerFactoryEvent event = new ServerFactoryEvent(this, spawner.getID(), spawner, spawner);
																ServerFactory.fireServerModified(event);
															} catch (ServerException exc) {
																Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
															}
														}
													}
												}
												break;
											} else if (usingComponent.getAssociatedMachine().getName().equalsIgnoreCase(serverComponent.getAssociatedMachine().getName())) {
												if (getServers().containsKey(ServerUtil.getServerMapKey(strUsingComponentID, strHostID))) {
													SpawnerInterface spawner = (SpawnerInterface) getServers().get(ServerUtil.getServerMapKey(strUsingComponentID, strHostID));											
													
													if (spawner != null) {
														ServerInterface server = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));
														
														if (server == null) {
															server = ServerFactory.newServer(((ServerImpl)spawner).getMetaConnection(), strServerComponentID, strHostID, serverComponent.getClassIdentifier(), null, ((ServerImpl)spawner).getUserContext());
															
															if (server != null) {
																ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), null, server);
																ServerFactory.fireServerAdded(event);											
															}
														}
														
														if (server != null) {
															try {
																spawner.addServer(server);
																ServerFactoryEvent event = new ServerFactoryEvent(this, spawner.getID(), spawner, spawner);
																ServerFactory.fireServerModified(event);
															} catch (ServerException exc) {
																Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
															}
														}
													}
												}
												break;
											}
										}
									} 
								}
								
								if (ServerUtil.isSpawner(serverComponent)) {
									for (int ubcIndex = 0; ubcIndex < lstUsedByComponents.size(); ubcIndex++) {
										ServerComponent spawnedServerComponent = (ServerComponent) lstUsedByComponents.get(ubcIndex); 
										String strSpawnedServerComponentID = spawnedServerComponent.getFQID();
			
										if (getServers().containsKey(ServerUtil.getServerMapKey(strSpawnedServerComponentID, strHostID))) {
											ServerInterface spawnedServer = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strSpawnedServerComponentID, strHostID));											
											
											if (spawnedServer != null) {
												SpawnerInterface spawner = (SpawnerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));
												if (spawner == null) {
													spawner = (SpawnerInterface) ServerFactory.newServer(((ServerImpl)spawnedServer).getMetaConnection(), strServerComponentID, strHostID, serverComponent.getClassIdentifier(), null, ((ServerImpl)spawnedServer).getUserContext());
													if (spawner != null) {
														ServerFactoryEvent event = new ServerFactoryEvent(this, spawner.getID(), null, spawner);
														ServerFactory.fireServerAdded(event);											
													}
												}
												
												if (spawner != null) {
													spawnedServer.setSpawner(spawner);
													ServerFactoryEvent event = new ServerFactoryEvent(this, spawnedServer.getID(), spawnedServer, spawnedServer);
													ServerFactory.fireServerModified(event);
												}
											}
										}
									}
								}
							}
							
						}
					}
				} else if (root instanceof Connection) {
					Connection conn = (Connection) root;
					String strConnectionID = conn.getFQID();
					DeployedComponent deployedComponent = conn.getSource();
					
					if (deployedComponent instanceof ServerComponent) {
						ServerComponent serverComponent = (ServerComponent) deployedComponent;
						String strServerComponentID = serverComponent.getFQID(); 
						Machine[] aryMachines = ServerUtil.getHosts(serverComponent);
						String[] aryHostIDs = new String[aryMachines.length];
						
						if (aryMachines.length == 0) {
							aryHostIDs = new String[1];
							aryHostIDs[0] = null;
						}
						
						for (int machIndex = 0; machIndex < aryMachines.length; machIndex++) {
							Machine machine = aryMachines[machIndex];
							String strHostID = machine.getFQID();
							aryHostIDs[machIndex] = strHostID;
						}

						for (int idIndex = 0; idIndex < aryHostIDs.length; idIndex++) {
							String strHostID = aryHostIDs[idIndex];

							if (getServers().containsKey(ServerUtil.getServerMapKey(strServerComponentID, strHostID))) {
								ServerInterface server = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));
								if (server != null) {
									// Maps the repository connection class to the factory's type
									// code. The code stays -1 if none match, in which case
									// newConnection throws IllegalArgumentException.
									int connType = -1;
									
									if (conn instanceof TCPIPConnection) {
										connType = 0;
									}
									if (conn instanceof SASClientConnection) {
										connType = 2;
									}
									if (conn instanceof COMConnection) {
										connType = 1;
									}

									ConnectionInterface connection = ServerFactory.newConnection(((ServerImpl)server).getMetaConnection(), server, strConnectionID, connType);
									
									try {
										server.addConnection(connection);
										ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
										ServerFactory.fireServerModified(event);
									} catch (ServerException exc) {
										Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
									}
								}
							}
						}
					}
				} else if (root instanceof Directory) {
					Directory directory = (Directory) root;
					String strPathID = directory.getFQID();
					String strPath =  directory.getDirectoryName();
					List<?> lstDeployedComponents = directory.getDeployedComponents();
					
					for (int compIndex = 0; compIndex < lstDeployedComponents.size(); compIndex++) {
						DeployedComponent component = (DeployedComponent) lstDeployedComponents.get(compIndex); 
						if (component instanceof ServerComponent) {
							ServerComponent serverComponent = (ServerComponent) component; 
							String strServerComponentID = serverComponent.getFQID();
							
							// ServerUtil.containsPaths gates the path wiring, so a component it
							// rejects gets no path even when it is cached.
							if (ServerUtil.containsPaths(serverComponent)) {
								if (getServers().containsKey(strServerComponentID)) {
									ContentServerInterface server = (ContentServerInterface) getServers().get(strServerComponentID);
									if (server != null) {
										PathInterface path = MetadataFactory.newPath(((ServerImpl)server).getMetaConnection(), strPathID, strPath);
										server.addPath(path);
										ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
										ServerFactory.fireServerModified(event);
									}
								}
							}
						}
					}
				} else if (root instanceof Property) {
					// A created property is attached according to its owner. A logical server or
					// physical server gets the property directly. A connection or directory gets
					// it on the matching connection or path wrapper of the owning server.
					// Properties of a server context are ignored.
					Property prop = (Property) root;
					String strPropertyID = prop.getFQID();
					String strPropertyName = prop.getPropertyName();
					Root assocObject = prop.getAssociatedObject();
					
					if (assocObject instanceof ServerContext) {
						// Not processed
					} else if (assocObject instanceof LogicalServer) {
						LogicalServer ls = (LogicalServer) assocObject;
						String strLogicalServerID = ls.getFQID(); 
						
						if (getServers().containsKey(strLogicalServerID)) {
							LogicalServerInterface logicalServer = (LogicalServerInterface) getServers().get(strLogicalServerID);
							if (logicalServer != null) {
								PropertyInterface property = MetadataFactory.newProperty(((LogicalServerImpl)logicalServer).getMetaConnection(), strPropertyID, strPropertyName);
								logicalServer.addProperty(property);
								ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), logicalServer, logicalServer);
								ServerFactory.fireServerModified(event);
							}
						}
					} else if (assocObject instanceof ServerComponent) {
						ServerComponent serverComponent = (ServerComponent) assocObject;
						String strServerComponentID = serverComponent.getFQID(); 
						Machine[] aryMachines = ServerUtil.getHosts(serverComponent);
						String[] aryHostIDs = new String[aryMachines.length];
						
						if (aryMachines.length == 0) {
							aryHostIDs = new String[1];
							aryHostIDs[0] = null;
						}
						
						for (int machIndex = 0; machIndex < aryMachines.length; machIndex++) {
							Machine machine = aryMachines[machIndex];
							String strHostID = machine.getFQID();
							aryHostIDs[machIndex] = strHostID;
						}

						for (int idIndex = 0; idIndex < aryHostIDs.length; idIndex++) {
							String strHostID = aryHostIDs[idIndex];
							
							if (getServers().containsKey(ServerUtil.getServerMapKey(strServerComponentID, strHostID))) {
								ServerInterface server = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));
								if (server != null) {
									PropertyInterface property = MetadataFactory.newProperty(((ServerImpl)server).getMetaConnection(), strPropertyID, strPropertyName);
									server.addProperty(property);
									ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
									ServerFactory.fireServerModified(event);
								}
							}
						}
					} else if (assocObject instanceof Connection) {
						Connection conn = (Connection) assocObject;
						String strConnectionID = conn.getFQID();
						DeployedComponent deployedComponent = conn.getSource();
						
						if (deployedComponent instanceof ServerComponent) {
							ServerComponent serverComponent = (ServerComponent) deployedComponent;
							String strServerComponentID = serverComponent.getFQID(); 
							Machine[] aryMachines = ServerUtil.getHosts(serverComponent);
							String[] aryHostIDs = new String[aryMachines.length];
							
							if (aryMachines.length == 0) {
								aryHostIDs = new String[1];
								aryHostIDs[0] = null;
							}
							
							for (int machIndex = 0; machIndex < aryMachines.length; machIndex++) {
								Machine machine = aryMachines[machIndex];
								String strHostID = machine.getFQID();
								aryHostIDs[machIndex] = strHostID;
							}
	
							for (int idIndex = 0; idIndex < aryHostIDs.length; idIndex++) {
								String strHostID = aryHostIDs[idIndex];
	
								if (getServers().containsKey(ServerUtil.getServerMapKey(strServerComponentID, strHostID))) {
									ServerInterface server = (ServerInterface) getServers().get(ServerUtil.getServerMapKey(strServerComponentID, strHostID));
									if (server != null) {
										ConnectionInterface[] aryConnections = server.getConnections();
										
										for (int connIndex = 0; connIndex < aryConnections.length; connIndex++) {
											ConnectionInterface connection = aryConnections[connIndex];
											
											if (connection.getID().equalsIgnoreCase(strConnectionID)) {
												PropertyInterface property = MetadataFactory.newProperty(((ConnectionImpl)connection).getMetaConnection(), strPropertyID, strPropertyName);
												connection.addProperty(property);
												ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
												ServerFactory.fireServerModified(event);
												break;
											}
										}
									}
								}
							}
						}
					} else if (assocObject instanceof Directory) {
						Directory directory = (Directory) assocObject;
						String strPathID = directory.getFQID();
						List<?> lstDeployedComponents = directory.getDeployedComponents();
						
						for (int compIndex = 0; compIndex < lstDeployedComponents.size(); compIndex++) {
							DeployedComponent component = (DeployedComponent) lstDeployedComponents.get(compIndex); 
							if (component instanceof ServerComponent) {
								ServerComponent serverComponent = (ServerComponent) component; 
								String strServerComponentID = serverComponent.getFQID();
								
								if (ServerUtil.containsPaths(serverComponent)) {
									if (getServers().containsKey(strServerComponentID)) {
										ContentServerInterface server = (ContentServerInterface) getServers().get(strServerComponentID);
										if (server != null) {
											PathInterface[] aryPaths = server.getPaths();
											
											for (int pathIndex = 0; pathIndex < aryPaths.length; pathIndex++) {
												PathInterface path = aryPaths[pathIndex];
												if (path.getID().equalsIgnoreCase(strPathID)) {
													PropertyInterface property = MetadataFactory.newProperty(((PathImpl)path).getMetaConnection(), strPropertyID, strPropertyName);
													path.addProperty(property);
													ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
													ServerFactory.fireServerModified(event);
													break;
												}
											}
										}
									}
								}
							}
						}
					}			
				}
			} catch (MdException exc) {
				// Failures while wiring are logged and the loop moves on to the next created ID.
				Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
			}
		}
	}

	/**
	 * For each deleted repository ID, this scans a snapshot of the cache keys and unwires or
	 * disposes every matching wrapper. A null type means the type is unknown, so every category
	 * test below runs for each key. Wrappers disposed during the scan are removed from the live
	 * map, so later lookups of their keys return null and are skipped.
	 */
	public synchronized void MdObjectsDeleted(MdFactoryEvent evt) throws RemoteException {
		Map<String, String> mapObject = evt.getObjectMap();
		
		if (mapObject == null) {
			return;
		}

		Object[] aryID = mapObject.keySet().toArray();
		
		for (int index = 0; index < aryID.length; index++) {
			String strID = (String) aryID[index]; 
			String strType = mapObject.get(strID);
			
			// Any deleted ID containing a '$' character is ignored entirely.
			if (strID.indexOf('$') != -1) {
				continue;
			}

			// A snapshot is iterated because entries are removed from the live map inside the
			// loop. Iterating the live HashMap would then throw ConcurrentModificationException.
			Iterator<?> iter = getMapCopy(getServers()).keySet().iterator();
			
			while (iter.hasNext()) {
				String strServerID = (String) iter.next(); 
				MetadataInterface object = getServers().get(strServerID);
				
				if (object == null) {
					continue;
				}
				
				// Remove logical servers
				if (strType == null || strType.equalsIgnoreCase("LogicalServer")) {
					// A logical server matches only when its key equals the ID, ignoring case. The
					// break ends the whole key scan for this ID, even when the type is null, so no
					// later key or category is tried.
					if (strServerID.equalsIgnoreCase(strID)) {
						if (object instanceof LogicalServerInterface) {
							LogicalServerInterface logicalServer = (LogicalServerInterface) object;
							// Each member server is detached from its spawner, removed from the
							// cache, disposed and announced as deleted before the logical server
							// itself goes.
							ServerInterface[] aryServers = logicalServer.getServers();
							
							for (int serverIndex = 0; serverIndex < aryServers.length; serverIndex++) {
								ServerInterface server = aryServers[serverIndex];
								SpawnerInterface spawner = server.getSpawner();
								
								if (spawner != null) {
									try {
										spawner.removeServer(server);
										ServerFactoryEvent event = new ServerFactoryEvent(this, spawner.getID(), spawner, spawner);
										ServerFactory.fireServerModified(event);
									} catch (ServerException exc) {
										Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
									}
								}
								
								String strHostID = ((ServerImpl)server).getHostID();
								ServerFactory.removeServer(ServerUtil.getServerMapKey(server.getID(), strHostID));
								server.dispose();
								ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, null);
								ServerFactory.fireServerDeleted(event);
							}
							ServerFactory.removeServer(logicalServer.getID());
							logicalServer.dispose();
							ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), logicalServer, null);
							ServerFactory.fireServerDeleted(event);
						}
						break;
					}
				}
				
				// Remove servers of the deleted server component
				if (strType == null || strType.equalsIgnoreCase("ServerComponent")) {
					// A deleted component matches every cached key that begins with its ID, so all
					// of its host-specific wrappers are handled one per key.
					if (strServerID.startsWith(strID)) {
						if (object instanceof ServerInterface) {
							ServerInterface server = (ServerInterface) object;
							// Each matched server is detached from its logical server and its
							// spawner in turn. If it is a spawner, its spawned servers lose their
							// spawner link. Only after that is it removed, disposed and announced
							// as deleted.
							LogicalServerInterface logicalServer = server.getLogicalServer();
							
							if (logicalServer != null) {
								try {
									logicalServer.deleteServer(server);
									ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), logicalServer, logicalServer);
									ServerFactory.fireServerModified(event);
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
								}
							}
							
							SpawnerInterface serverSpawner = server.getSpawner();
							
							if (serverSpawner != null) {
								try {
									serverSpawner.removeServer(server);
									ServerFactoryEvent event = new ServerFactoryEvent(this, serverSpawner.getID(), serverSpawner, serverSpawner);
									ServerFactory.fireServerModified(event);
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
								}
							}
							
							if (server instanceof SpawnerInterface) {
								SpawnerInterface spawner = (SpawnerInterface) server;
								ServerInterface[] aryServers = spawner.getServers();
								
								for (int serverIndex = 0; serverIndex < aryServers.length; serverIndex++) {
									ServerInterface spawnedServer = aryServers[serverIndex];
									spawnedServer.setSpawner(null);
									ServerFactoryEvent event = new ServerFactoryEvent(this, spawnedServer.getID(), spawnedServer, spawnedServer);
									ServerFactory.fireServerModified(event);
								}
							}
							
							String strHostID = ((ServerImpl)server).getHostID();
							ServerFactory.removeServer(ServerUtil.getServerMapKey(server.getID(), strHostID));
							server.dispose();
							ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, null);
							ServerFactory.fireServerDeleted(event);
						}
					}
				}
				
				// Remove servers that belong to machine
				if (strType == null || strType.equalsIgnoreCase("Machine")) {
					// A deleted machine matches every cached key containing its ID anywhere, which
					// removes each server wrapper cached for that host.
					if (strServerID.contains(strID)) {
						if (object instanceof ServerInterface) {
							ServerInterface server = (ServerInterface) object;
							LogicalServerInterface logicalServer = server.getLogicalServer();
							
							if (logicalServer != null) {
								try {
									logicalServer.deleteServer(server);
									ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), logicalServer, logicalServer);
									ServerFactory.fireServerModified(event);
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
								}
							}
							
							SpawnerInterface serverSpawner = server.getSpawner();
							
							if (serverSpawner != null) {
								try {
									serverSpawner.removeServer(server);
									ServerFactoryEvent event = new ServerFactoryEvent(this, serverSpawner.getID(), serverSpawner, serverSpawner);
									ServerFactory.fireServerModified(event);
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
								}
							}
							
							if (server instanceof SpawnerInterface) {
								SpawnerInterface spawner = (SpawnerInterface) server;
								ServerInterface[] aryServers = spawner.getServers();
								
								for (int serverIndex = 0; serverIndex < aryServers.length; serverIndex++) {
									ServerInterface spawnedServer = aryServers[serverIndex];
									spawnedServer.setSpawner(null);
									ServerFactoryEvent event = new ServerFactoryEvent(this, spawnedServer.getID(), spawnedServer, spawnedServer);
									ServerFactory.fireServerModified(event);
								}
							}
							
							String strHostID = ((ServerImpl)server).getHostID();
							ServerFactory.removeServer(ServerUtil.getServerMapKey(server.getID(), strHostID));
							server.dispose();
							ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, null);
							ServerFactory.fireServerDeleted(event);
						}
					}
				}
				
				// Remove connections from the server
				if (strType == null || strType.equalsIgnoreCase("TCPIPConnection") || strType.equalsIgnoreCase("SASClientConnection") || strType.equalsIgnoreCase("COMConnection")) {
					// Every cached server is searched for a connection with the deleted ID, and
					// only the first match is deleted and disposed. A server that was connected is
					// then disconnected, and it is reconnected only if its component still exists
					// in the store.
					if (object instanceof ServerInterface) {
						ServerInterface server = (ServerInterface) object;
						boolean bConnected = (server.getServerConnection() != null);
						boolean bDisposed = false;
						ConnectionInterface[] aryConnections = server.getConnections();
						
						for (int connIndex = 0; connIndex < aryConnections.length; connIndex++) {
							ConnectionInterface connection = aryConnections[connIndex];
							
							if (connection.getID().equalsIgnoreCase(strID)) {
								try {
									server.deleteConnection(connection);
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
								}
								connection.dispose();
								bDisposed = true;
								ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
								ServerFactory.fireServerModified(event);
								break;
							}
						}
						
						if (bConnected && bDisposed) {
							try {
								server.disconnect();
								
								if (MetadataFactory.getStore().getObject(server.getID()) != null) {
									// reconnect if the server hasn't been removed from the repository
									server.connect();
								}
							} catch (ServerException exc) {
								Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
							}
						}
					}
				}
				
				// Remove directory
				if (strType == null || strType.equalsIgnoreCase("Directory")) {
					// Only content servers hold paths, and at most one path with the deleted ID is
					// removed per server.
					if (object instanceof ContentServerInterface) {
						ContentServerInterface server = (ContentServerInterface) object;
						PathInterface[] aryPaths = server.getPaths();
						
						for (int pathIndex = 0; pathIndex < aryPaths.length; pathIndex++) {
							PathInterface path = aryPaths[pathIndex];
							if (path.getID().equalsIgnoreCase(strID)) {
								server.removePath(path);
								path.dispose();
								ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
								ServerFactory.fireServerModified(event);
								break;
							}
						}
					}
				}
				
				// Remove properties
				if (strType == null || strType.equalsIgnoreCase("Property")) {
					// The property is looked for on the object itself, then on its connections,
					// then on its paths. Each search stops at its first hit. A hit on the object
					// itself fires an event only when the object is a server or logical server.
					PropertyInterface[] aryProperties = object.getProperties();
					
					for (int propIndex = 0; propIndex < aryProperties.length; propIndex++) {
						PropertyInterface property = aryProperties[propIndex];
						
						if (property.getID().equalsIgnoreCase(strID)) {
							object.deleteProperty(property);
							property.dispose();
							
							if (object instanceof ServerInterface) {
								ServerInterface server = (ServerInterface) object;
								ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
								ServerFactory.fireServerModified(event);
							} else if (object instanceof LogicalServerInterface) {
								LogicalServerInterface logicalServer = (LogicalServerInterface) object;
								ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), logicalServer, logicalServer);
								ServerFactory.fireServerModified(event);
							}
							break;
						}
					}

					if (object instanceof ServerInterface) {
						ServerInterface server = (ServerInterface) object;
						boolean bFound = false;
						ConnectionInterface[] aryConnections = server.getConnections();
						
						for (int connIndex = 0; connIndex < aryConnections.length; connIndex++) {
							ConnectionInterface connection = aryConnections[connIndex];
							aryProperties = connection.getProperties();

							for (int propIndex = 0; propIndex < aryProperties.length; propIndex++) {
								PropertyInterface property = aryProperties[propIndex];
								
								if (property.getID().equalsIgnoreCase(strID)) {
									connection.deleteProperty(property);
									property.dispose();
									ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
									ServerFactory.fireServerModified(event);
									bFound = true;
									break;
								}
							}
							
							if (bFound) {
								break;
							}
						}
					}

					if (object instanceof ContentServerInterface) {
						ContentServerInterface server = (ContentServerInterface) object;
						boolean bFound = false;
						PathInterface[] aryPaths = server.getPaths();
						
						for (int pathIndex = 0; pathIndex < aryPaths.length; pathIndex++) {
							PathInterface path = aryPaths[pathIndex];							
							aryProperties = path.getProperties();

							for (int propIndex = 0; propIndex < aryProperties.length; propIndex++) {
								PropertyInterface property = aryProperties[propIndex];
								
								if (property.getID().equalsIgnoreCase(strID)) {
									path.deleteProperty(property);
									property.dispose();
									ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
									ServerFactory.fireServerModified(event);
									bFound = true;
									break;
								}
							}
							
							if (bFound) {
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Handles each modified object by rebuilding affected wrappers rather than updating them in
	 * place. The old wrapper is removed and disposed, and a new one is built with the same ID,
	 * host, type, connection and user context. Relationships are restored and a modified event
	 * carries both old and new objects. Unlike deletion, there is no '$' skip and the type must be
	 * non-null.
	 */
	public synchronized void MdObjectsModified(MdFactoryEvent evt) throws RemoteException {
		Map<String, String> mapObject = evt.getObjectMap();
		
		if (mapObject == null) {
			return;
		}
		
		Object[] aryID = mapObject.keySet().toArray();
		
		for (int index = 0; index < aryID.length; index++) {
			String strID = (String) aryID[index]; 
			String strType = mapObject.get(strID);
			Iterator<?> iter = getMapCopy(getServers()).keySet().iterator();
			
			while (iter.hasNext()) {
				String strServerID = (String) iter.next(); 
				MetadataInterface object = getServers().get(strServerID);
				
				if (object == null) {
					continue;
				}
				
				// Server context was updated
				if (strType.equalsIgnoreCase("ServerContext")) {
					// Isn't processed
				}
				// Logical server was updated
				else if (strType.equalsIgnoreCase("LogicalServer")) {
					if (strServerID.equalsIgnoreCase(strID)) {
						if (object instanceof LogicalServerInterface) {
							LogicalServerInterface logicalServer = (LogicalServerInterface) object;
							// The original reference is kept so the final event can report both
							// the disposed wrapper and its replacement.
							LogicalServerInterface oldServer = logicalServer;
							ServerInterface[] aryServers = logicalServer.getServers();
							
							for (int serverIndex = 0; serverIndex < aryServers.length; serverIndex++) {
								ServerInterface server = aryServers[serverIndex];
								// Members are unlinked and announced before the old logical server
								// is removed and disposed.
								server.setLogicalServer(null);
								ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
								ServerFactory.fireServerModified(event);
							}
							ServerFactory.removeServer(logicalServer.getID());
							logicalServer.dispose();
							// The replacement caches itself under the same ID. Its members come
							// from the new wrapper's own getServers, not from the list unlinked
							// above.
							logicalServer = ServerFactory.newLogicalServer(((LogicalServerImpl)logicalServer).getMetaConnection(), logicalServer.getID(), logicalServer.getType(), null, ((LogicalServerImpl)logicalServer).getUserContext());
							
							if (logicalServer != null) {
								aryServers = logicalServer.getServers();
								
								for (int serverIndex = 0; serverIndex < aryServers.length; serverIndex++) {
									ServerInterface server = aryServers[serverIndex];
									server.setLogicalServer(logicalServer);
									ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
									ServerFactory.fireServerModified(event);
								}
								ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), oldServer, logicalServer);
								ServerFactory.fireServerModified(event);
							}
							break;
						}
					}
				}
				// Server was updated
				else if (strType.equalsIgnoreCase("ServerComponent")) {
					if (strServerID.startsWith(strID)) {
						if (object instanceof ServerInterface) {
							ServerInterface server = (ServerInterface) object;
							ServerInterface oldServer = server;
							LogicalServerInterface logicalServer = server.getLogicalServer();
							// Records whether removal succeeded, so the rebuilt server is re-added
							// only to the logical server it actually left; the spawner flag below
							// works the same way. Failures here are logged at info level rather
							// than error.
							boolean bServerDeletedFromLogicalServer = false;
							
							if (logicalServer != null) {
								try {
									logicalServer.deleteServer(server);
									bServerDeletedFromLogicalServer = true;
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().info(exc.getLocalizedMessage());
								}
							}
							
							SpawnerInterface serverSpawner = server.getSpawner();
							boolean bServerRemovedFromSpawner = false;
							
							if (serverSpawner != null) {
								try {
									serverSpawner.removeServer(server);
									bServerRemovedFromSpawner = true;
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().info(exc.getLocalizedMessage());
								}
							}
							
							if (server instanceof SpawnerInterface) {
								SpawnerInterface spawner = (SpawnerInterface) server;
								ServerInterface[] arySpawnedServers = spawner.getServers();
								
								for (int serverIndex = 0; serverIndex < arySpawnedServers.length; serverIndex++) {
									ServerInterface spawnedServer = arySpawnedServers[serverIndex];
									spawnedServer.setSpawner(null);
									ServerFactoryEvent event = new ServerFactoryEvent(this, spawnedServer.getID(), spawnedServer, spawnedServer);
									ServerFactory.fireServerModified(event);
								}
							}
							
							String strHostID = ((ServerImpl)server).getHostID();
							ServerFactory.removeServer(ServerUtil.getServerMapKey(server.getID(), strHostID));
							// Connection state is read before dispose, so the rebuilt wrapper can
							// reconnect when the old one was connected.
							boolean bConnected = (server.getServerConnection() != null);
							server.dispose();
							// Passing null parameters means the rebuilt wrapper carries none of
							// the original server parameters. newServer also re-caches it under
							// the same key.
							server = ServerFactory.newServer(((ServerImpl)server).getMetaConnection(), server.getID(), strHostID, server.getType(), null, ((ServerImpl)server).getUserContext());
							
							if (server != null) {
								if (bConnected) {
									try {
										server.connect();
									} catch (ServerException exc) {
										Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
									}
								}
								
								try {
									if (logicalServer != null && bServerDeletedFromLogicalServer) {
										logicalServer.addServer(server);
										ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), logicalServer, logicalServer);
										ServerFactory.fireServerModified(event);
									}
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
								}
								
								try {
									if (serverSpawner != null && bServerRemovedFromSpawner) {
										serverSpawner.addServer(server);
										ServerFactoryEvent event = new ServerFactoryEvent(this, serverSpawner.getID(), serverSpawner, serverSpawner);
										ServerFactory.fireServerModified(event);
									}
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
								}
								
								// The rebuilt spawner reads its own spawned servers and becomes
								// their spawner, restoring the links cleared before disposal.
								if (server instanceof SpawnerInterface) {
									SpawnerInterface spawner = (SpawnerInterface) server;
									ServerInterface[] arySpawnedServers = spawner.getServers();
									
									for (int serverIndex = 0; serverIndex < arySpawnedServers.length; serverIndex++) {
										ServerInterface spawnedServer = arySpawnedServers[serverIndex];
										spawnedServer.setSpawner(spawner);
										ServerFactoryEvent event = new ServerFactoryEvent(this, spawnedServer.getID(), spawnedServer, spawnedServer);
										ServerFactory.fireServerModified(event);
									}
								}
								
								ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), oldServer, server);
								ServerFactory.fireServerModified(event);
							}						
						}
					}
				}
				// Server machine was updated
				else if (strType.equalsIgnoreCase("Machine")) {
					// A modified machine rebuilds each cached server whose key contains the
					// machine ID, following the same steps as a modified component.
					if (strServerID.contains(strID)) {
						if (object instanceof ServerInterface) {
							ServerInterface server = (ServerInterface) object;
							ServerInterface oldServer = server;
							LogicalServerInterface logicalServer = server.getLogicalServer();
							boolean bServerDeletedFromLogicalServer = false;
							
							if (logicalServer != null) {
								try {
									logicalServer.deleteServer(server);
									bServerDeletedFromLogicalServer = true;
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().info(exc.getLocalizedMessage());
								}
							}
							
							SpawnerInterface serverSpawner = server.getSpawner();
							boolean bServerRemovedFromSpawner = false;
							
							if (serverSpawner != null) {
								try {
									serverSpawner.removeServer(server);
									bServerRemovedFromSpawner = true;
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().info(exc.getLocalizedMessage());
								}
							}
							
							if (server instanceof SpawnerInterface) {
								SpawnerInterface spawner = (SpawnerInterface) server;
								ServerInterface[] arySpawnedServers = spawner.getServers();
								
								for (int serverIndex = 0; serverIndex < arySpawnedServers.length; serverIndex++) {
									ServerInterface spawnedServer = arySpawnedServers[serverIndex];
									spawnedServer.setSpawner(null);
									ServerFactoryEvent event = new ServerFactoryEvent(this, spawnedServer.getID(), spawnedServer, spawnedServer);
									ServerFactory.fireServerModified(event);
								}
							}
							
							String strHostID = ((ServerImpl)server).getHostID();
							ServerFactory.removeServer(ServerUtil.getServerMapKey(server.getID(), strHostID));
							boolean bConnected = (server.getServerConnection() != null);
							server.dispose();
							server = ServerFactory.newServer(((ServerImpl)server).getMetaConnection(), server.getID(), strHostID, server.getType(), null, ((ServerImpl)server).getUserContext());
							
							if (server != null) {
								if (bConnected) {
									try {
										server.connect();
									} catch (ServerException exc) {
										Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
									}
								}
								
								try {
									if (logicalServer != null && bServerDeletedFromLogicalServer) {
										logicalServer.addServer(server);
										ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), logicalServer, logicalServer);
										ServerFactory.fireServerModified(event);
									}
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
								}
								
								try {
									if (serverSpawner != null && bServerRemovedFromSpawner) {
										serverSpawner.addServer(server);
										ServerFactoryEvent event = new ServerFactoryEvent(this, serverSpawner.getID(), serverSpawner, serverSpawner);
										ServerFactory.fireServerModified(event);
									}
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
								}
								
								if (server instanceof SpawnerInterface) {
									SpawnerInterface spawner = (SpawnerInterface) server;
									ServerInterface[] arySpawnedServers = spawner.getServers();
									
									for (int serverIndex = 0; serverIndex < arySpawnedServers.length; serverIndex++) {
										ServerInterface spawnedServer = arySpawnedServers[serverIndex];
										spawnedServer.setSpawner(spawner);
										ServerFactoryEvent event = new ServerFactoryEvent(this, spawnedServer.getID(), spawnedServer, spawnedServer);
										ServerFactory.fireServerModified(event);
									}
								}
								
								ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), oldServer, server);
								ServerFactory.fireServerModified(event);
							}						
						}
					}
				}
				// Connection update
				else if (strType.equalsIgnoreCase("TCPIPConnection") || strType.equalsIgnoreCase("SASClientConnection") || strType.equalsIgnoreCase("COMConnection")) {
					// The matching connection is deleted, disposed and rebuilt with the same ID
					// and type code. It is re-added only if the delete succeeded. The break stops
					// at the first match per server, and a connected server is then disconnected
					// and reconnected if it still exists in the store.
					if (object instanceof ServerInterface) {
						ServerInterface server = (ServerInterface) object;
						boolean bConnected = (server.getServerConnection() != null);
						boolean bDisposed = false;
						ConnectionInterface[] aryConnections = server.getConnections();
						
						for (int connIndex = 0; connIndex < aryConnections.length; connIndex++) {
							ConnectionInterface connection = aryConnections[connIndex];
							boolean bConnectionDeletedFromServer = false;
							
							if (connection.getID().equalsIgnoreCase(strID)) {
								try {
									server.deleteConnection(connection);
									bConnectionDeletedFromServer = true;
								} catch (ServerException exc) {
									Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
								}
								connection.dispose();
								bDisposed = true;
								connection = ServerFactory.newConnection(((ServerImpl)server).getMetaConnection(), server, connection.getID(), connection.getType());
								
								if (bConnectionDeletedFromServer) {
									try {
										server.addConnection(connection);
									} catch (ServerException exc) {
										Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
									}
									ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
									ServerFactory.fireServerModified(event);
								}
								break;
							}
						}

						if (bConnected && bDisposed) {
							try {
								server.disconnect();
								
								if (MetadataFactory.getStore().getObject(server.getID()) != null) {
									// reconnect if the server hasn't been removed from the repository
									server.connect();
								}
							} catch (ServerException exc) {
								Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
							}
						}
					}
				}
				// Directory was updated
				else if (strType.equalsIgnoreCase("Directory")) {
					// The matching path is replaced by a new path built from the same ID and path
					// string, and the server fires a modified event.
					if (object instanceof ContentServerInterface) {
						ContentServerInterface server = (ContentServerInterface) object;
						PathInterface[] aryPaths = server.getPaths();
						
						for (int pathIndex = 0; pathIndex < aryPaths.length; pathIndex++) {
							PathInterface path = aryPaths[pathIndex];
							if (path.getID().equalsIgnoreCase(strID)) {
								server.removePath(path);
								path.dispose();
								path = MetadataFactory.newPath(((ServerImpl)server).getMetaConnection(), path.getID(), path.getPath());
								server.addPath(path);
								ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
								ServerFactory.fireServerModified(event);
								break;
							}
						}
					}
				}
				// Property update
				else if (strType.equalsIgnoreCase("Property")) {
					// Replaces the property with a fresh wrapper of the same ID and name at each
					// level where it is found: the object itself, its connections and its paths.
					// Each search stops at its first hit.
					PropertyInterface[] aryProperties = object.getProperties();
					
					for (int propIndex = 0; propIndex < aryProperties.length; propIndex++) {
						PropertyInterface property = aryProperties[propIndex];
						if (property.getID().equalsIgnoreCase(strID)) {
							object.deleteProperty(property);
							property.dispose();
							// The object must be a MetadataImpl to supply the metadata connection
							// for the new property.
							property = MetadataFactory.newProperty(((MetadataImpl)object).getMetaConnection(), property.getID(), property.getPropertyName());
							object.addProperty(property);
							
							if (object instanceof ServerInterface) {
								ServerInterface server = (ServerInterface) object;
								ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
								ServerFactory.fireServerModified(event);
							} else if (object instanceof LogicalServerInterface) {
								LogicalServerInterface logicalServer = (LogicalServerInterface) object;
								ServerFactoryEvent event = new ServerFactoryEvent(this, logicalServer.getID(), logicalServer, logicalServer);
								ServerFactory.fireServerModified(event);
							}
							break;
						}
					}

					if (object instanceof ServerInterface) {
						ServerInterface server = (ServerInterface) object;
						boolean bFound = false;
						ConnectionInterface[] aryConnections = server.getConnections();
						
						for (int connIndex = 0; connIndex < aryConnections.length; connIndex++) {
							ConnectionInterface connection = aryConnections[connIndex];
							aryProperties = connection.getProperties();

							for (int propIndex = 0; propIndex < aryProperties.length; propIndex++) {
								PropertyInterface property = aryProperties[propIndex];
								
								if (property.getID().equalsIgnoreCase(strID)) {
									connection.deleteProperty(property);
									property.dispose();
									property = MetadataFactory.newProperty(((ServerImpl)server).getMetaConnection(), property.getID(), property.getPropertyName());
									connection.addProperty(property);
									ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
									ServerFactory.fireServerModified(event);
									bFound = true;
									break;
								}
							}
							
							if (bFound) {
								break;
							}
						}
					}

					if (object instanceof ContentServerInterface) {
						ContentServerInterface server = (ContentServerInterface) object;
						boolean bFound = false;
						PathInterface[] aryPaths = server.getPaths();
						
						for (int pathIndex = 0; pathIndex < aryPaths.length; pathIndex++) {
							PathInterface path = aryPaths[pathIndex];							
							aryProperties = path.getProperties();

							for (int propIndex = 0; propIndex < aryProperties.length; propIndex++) {
								PropertyInterface property = aryProperties[propIndex];
								
								if (property.getID().equalsIgnoreCase(strID)) {
									path.deleteProperty(property);
									property.dispose();
									property = MetadataFactory.newProperty(((ServerImpl)server).getMetaConnection(), property.getID(), property.getPropertyName());
									path.addProperty(property);
									ServerFactoryEvent event = new ServerFactoryEvent(this, server.getID(), server, server);
									ServerFactory.fireServerModified(event);
									bFound = true;
									break;
								}
							}
							
							if (bFound) {
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shallow copy: the keys and wrapper objects are shared, only the map itself is new.
	 */
	private static Map<String, MetadataInterface> getMapCopy(Map<String, MetadataInterface> map) {
		Map<String, MetadataInterface> mapCopy = new HashMap<String, MetadataInterface>();
		mapCopy.putAll(map);
		return mapCopy;
	}
	
	/**
	 * Tears down in dependency order. Listeners are cleared first so no events fire during
	 * teardown. The metadata listener is unregistered next, while the store is still open. Then
	 * every cached wrapper and model is disposed and all maps are cleared. MetadataFactory is
	 * disposed and the store captured at class load is disposed last.
	 */
	public static void dispose() {
		m_lstListeners.clear();
		m_mapListenerIDs.clear();
		removeMetadataFactoryListener();
		
		Map<String, MetadataInterface> serverMap = getServers();
		Object[] serverArray = serverMap.keySet().toArray();
		
		for (int index = 0; index < serverArray.length; index++) {
			// Null cache entries left by unknown types are skipped.
			MetadataInterface server = serverMap.get(serverArray[index]);
			if (server != null) {
				server.dispose();
				server = null;
			}
		}
		
		Object[] modelArray = new Object[0];
		
		modelArray = m_serverConnectionModelMap.keySet().toArray();
		for (int index = 0; index < modelArray.length; index++) {
			// Models are never null because the lazy getters store only non-null values, but each
			// must implement ModelInterface or this cast throws.
			ModelInterface model = (ModelInterface) m_serverConnectionModelMap.get(modelArray[index]);
			model.dispose();
			model = null;
		}

		modelArray = m_serverStateModelMap.keySet().toArray();
		for (int index = 0; index < modelArray.length; index++) {
			ModelInterface model = (ModelInterface) m_serverStateModelMap.get(modelArray[index]);
			model.dispose();
			model = null;
		}

		modelArray = m_serverSessionModelMap.keySet().toArray();
		for (int index = 0; index < modelArray.length; index++) {
			ModelInterface model = (ModelInterface) m_serverSessionModelMap.get(modelArray[index]);
			model.dispose();
			model = null;
		}
		
		modelArray = m_spawnerModelMap.keySet().toArray();
		for (int index = 0; index < modelArray.length; index++) {
			ModelInterface model = (ModelInterface) m_spawnerModelMap.get(modelArray[index]);
			model.dispose();
			model = null;
		}
		
		modelArray = m_serverLogModelMap.keySet().toArray();
		for (int index = 0; index < modelArray.length; index++) {
			ModelInterface model = (ModelInterface) m_serverLogModelMap.get(modelArray[index]);
			model.dispose();
			model = null;
		}
		
		modelArray = m_serverOptionModelMap.keySet().toArray();
		for (int index = 0; index < modelArray.length; index++) {
			ModelInterface model = (ModelInterface) m_serverOptionModelMap.get(modelArray[index]);
			model.dispose();
			model = null;
		}
		
		m_serverMap.clear();
		m_sessionMap.clear();
		m_logMap.clear();
		m_serverConnectionModelMap.clear();
		m_serverStateModelMap.clear();
		m_serverSessionModelMap.clear();
		m_spawnerModelMap.clear();
		m_serverLogModelMap.clear();
		m_serverOptionModelMap.clear();
		MetadataFactory.dispose();
		
		try {
			// Only the store captured at class load is disposed here; an override set through
			// setStore is not.
			if (m_store != null) {
				m_store.dispose();
			}
		} catch (RemoteException exc) {
			Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
		}
	}
	
	/**
	 * Unregisters only when registration happened. It skips the remote call if the current store
	 * is null or already disposed, and resets the flag either way. A RemoteException leaves the
	 * flag set.
	 */
	private static void removeMetadataFactoryListener() {
		try {
			if (m_bFactoryInitialized) {
				MdObjectStore oStore = ServerFactory.getStore();
				
				if (oStore != null && !oStore.isDisposed()) {
					MetadataFactory.getMdFactory().removeMdFactoryListener(m_factory);
				}
				m_bFactoryInitialized = false;
			}
		} catch (RemoteException exc) {
			Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
		}
	}

	/**
	 * Handler overloads delegate to the plain factory and then attach the handler to the result's
	 * logger. A null result skips the handler.
	 */
	public static ServerInterface newServer(MetaServerConnection metaConn, String ID, String type, Properties serverParms, UserContextInterface user, Handler handler) {
		ServerInterface server = newServer(metaConn, ID, type, serverParms, user);
		if (server != null) {
			ServerLogUtil.addHandler(server.getLogger(), handler);
		}
		return server;
	}
	
	public static ServerInterface newServer(MetaServerConnection metaConn, String ID, String hostID, String type, Properties serverParms, UserContextInterface user, Handler handler) {
		ServerInterface server = newServer(metaConn, ID, hostID, type, serverParms, user);
		if (server != null) {
			ServerLogUtil.addHandler(server.getLogger(), handler);
		}
		return server;
	}
	
	/**
	 * Instance method with no null check: newConnection either returns a connection or throws for
	 * an invalid type.
	 */
	public ConnectionInterface newConnection(MetaServerConnection metaConn, ServerInterface server, String ID, int type, Handler handler) {
		ConnectionInterface connection = newConnection(metaConn, server, ID, type);
		ServerLogUtil.addHandler(connection.getLogger(), handler);
		return connection;
	}
	
	public static LogicalServerInterface newLogicalServer(MetaServerConnection metaConn, String ID, String type, Properties serverParms, UserContextInterface user, Handler handler) {
		LogicalServerInterface logicalServer = newLogicalServer(metaConn, ID, type, serverParms, user);
		if (logicalServer != null) {
			ServerLogUtil.addHandler(logicalServer.getLogger(), handler);
		}
		return logicalServer;
	}
	
	/**
	 * The handler goes to the logger named after the implementation class. java.util.logging
	 * returns the same logger for a given name, so it is shared by every instance of that class.
	 */
	public static InstanceServerInterface newInstanceServer(SpawnedServerInterface server, UUID uuid, MetaServerConnection metaConn, String ID, String hostID, Properties serverParms, UserContextInterface user, Handler handler) {
		InstanceServerInterface instanceServer = newInstanceServer(server, uuid, metaConn, ID, hostID, serverParms, user);
		ServerLogUtil.addHandler(Logger.getLogger(instanceServer.getClass().getName()), handler);
		return instanceServer;
	}
	
	/**
	 * The handler is attached to the new session's logger after the session has been cached.
	 */
	public static ServerSessionInterface newServerSession(ServerMonitorInterface server, String sessionID, String owner, Handler handler) {
		ServerSessionInterface session = newServerSession(server, sessionID, owner);
		ServerLogUtil.addHandler(session.getLogger(), handler);
		return session;
	}
	
	/**
	 * Because the model is cached, repeated calls attach handlers to the same model's logger.
	 */
	public static ServerSessionModelInterface getServerSessionModel(ServerMonitorInterface server, Handler handler) {
		ServerSessionModelInterface model = getServerSessionModel(server);
		ServerLogUtil.addHandler(model.getLogger(), handler);
		return model;
	}
	
	public static SpawnerModelInterface getSpawnerModel(SpawnerMonitorInterface server, Handler handler) {
		SpawnerModelInterface model = getSpawnerModel(server);
		ServerLogUtil.addHandler(model.getLogger(), handler);
		return model;
	}

	public static ServerLogModelInterface getServerLogModel(ServerMonitorInterface server, Handler handler) {
		ServerLogModelInterface model = getServerLogModel(server);
		ServerLogUtil.addHandler(model.getLogger(), handler);
		return model;
	}
	
	/**
	 * Builds a standalone server for validation from a property set and does not cache it. With a
	 * connection, the repository ID comes from the serverid property if present, or else from the
	 * connection. The properties are then completed from the repository, and missing credentials
	 * are looked up through the authdomain property. The classidentifier property chooses the
	 * implementation, and the credentials are attached.
	 */
	public ServerValidatorInterface newServerValidator(MetaServerConnection metaConn, Properties serverProperties, PasswordAuthentication credentials, Handler handler) throws ServerException {
		ServerValidatorInterface server = null;
		// serverProperties must be non-null. strID may be null, in which case the connection's
		// repository ID is used.
		String strID = (String)serverProperties.get("serverid");
		
		// Populate the server component and associated objects
		if (metaConn != null) {
			String strReposID = metaConn.getReposId();
			if (strID != null) {
				strReposID = ServerUtil.getReposID(strID);
			}
			if (strReposID == null) {
				throw new ServerException(bundle.formatString("ServerFactory.CannotCreateServer.fmt.txt", bundle.getString("ServerFactory.NoReposID.txt")));
			}
			try {
				// The returned properties replace the caller's set, so the later classidentifier
				// and authdomain lookups read the completed values.
				serverProperties = ServerUtil.getServerProperties(metaConn, serverProperties);
				
				if (credentials == null) {
					String strAuthDomain = serverProperties.getProperty("authdomain");
					
					if (strAuthDomain != null) {
						credentials = ServerUtil.getLogin(metaConn, strAuthDomain, strReposID, handler);
					}
				}
				
			} catch (MdException exc) {
				throw new ServerException(exc);
			} catch (RemoteException exc) {
				// A remote failure is only logged and processing continues. If it came from the
				// property lookup, the caller's original properties are kept.
				Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
			}
		}
		
		// Create a server object based on the classidentifier property
		String strServerType = serverProperties.getProperty("classidentifier");
		
		// classidentifier is required whether or not a connection was given.
		if (strServerType == null) {
			throw new ServerException(bundle.formatString("ServerFactory.CannotCreateServer.fmt.txt", bundle.getString("ServerFactory.NoServerType.txt")));
		}
		
		// Only six identifiers are recognized. Any other leaves server null, which is returned
		// without an exception. Each constructor receives a null user context.
		if (strServerType.equalsIgnoreCase("0217e202-b560-11db-ad91-001083ff6836")) {
			server = new MetadataServerImpl(metaConn, strID, serverProperties, null);
		}
		if (strServerType.equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c")) {
			server = new WorkspaceServerImpl(metaConn, strID, serverProperties, null);
		}
		if (strServerType.equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c")) {
			server = new StoredProcessServerImpl(metaConn, strID, serverProperties, null);
		}
		if (strServerType.equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6")) {
			server = new OLAPServerImpl(metaConn, strID, serverProperties, null);
		}
		if (strServerType.equalsIgnoreCase("028e4060-d545-11d5-880d-aa0004006d06")) {
			server = new ConnectServerImpl(metaConn, strID, serverProperties, null);
		}
		if (strServerType.equalsIgnoreCase("DAC0D7F0-10DA-11D6-8816-AA0004006D06")) {
			server = new WebDAVServerImpl(metaConn, strID, serverProperties, null);
		}
		// The credentials, given or looked up, go to the server built.
		if (server != null) {
			((ServerImpl) server).setCredentials(credentials);
		}
		
		// The result is recorded on this instance's list even when it is null.
		m_serverClassList.add((Object)server);
		
		return server;
	}

	/**
	 * Builds a standalone logical server for validation, like newServerValidator. strID is read
	 * from serverid only when a connection is given, so without one every implementation gets a
	 * null ID. A null user is rejected only when a connection is present, and only after the
	 * property lookup.
	 */
	public ServerValidatorInterface newLogicalServerValidator(MetaServerConnection metaConn, Properties logicalServerProperties, UserContextInterface user, Handler handler) throws ServerException {
		ServerValidatorInterface server = null;
		String strID = null;
		
		// Populate the server component and associated objects
		if (metaConn != null) {
			String strReposID = metaConn.getReposId();
			strID = (String)logicalServerProperties.get("serverid");
			if (strID != null) {
				strReposID = ServerUtil.getReposID(strID);
			}
			if (strReposID == null) {
				throw new ServerException(bundle.formatString("ServerFactory.CannotCreateServer.fmt.txt", bundle.getString("ServerFactory.NoReposID.txt")));
			}
			try {
				logicalServerProperties = ServerUtil.getLogicalServerProperties(metaConn, logicalServerProperties);
				
				if (user == null) {
					throw new ServerException(bundle.getString("ServerFactory.NoUserContext.txt"));
				}
			} catch (MdException exc) {
				throw new ServerException(exc);
			} catch (RemoteException exc) {
				Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
			}
		}
		
		// Create a logical server object based on the classidentifier property
		String strLogicalServerType = logicalServerProperties.getProperty("classidentifier");
		
		if (strLogicalServerType == null) {
			throw new ServerException(bundle.formatString("ServerFactory.CannotCreateServer.fmt.txt", bundle.getString("ServerFactory.NoServerType.txt")));
		}
		
		// Four identifiers are recognized here. An unknown one yields null without an exception.
		if (strLogicalServerType.equalsIgnoreCase("0217e202-b560-11db-ad91-001083ff6836")) {
			server = new MetadataLogicalServerImpl(metaConn, strID, logicalServerProperties, user);
		}
		if (strLogicalServerType.equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c")) { 
			server = new WorkspaceLogicalServerImpl(metaConn, strID, logicalServerProperties, user);
		}
		if (strLogicalServerType.equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c")) {
			server = new StoredProcessLogicalServerImpl(metaConn, strID, logicalServerProperties, user);
		}
		if (strLogicalServerType.equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6")) {
			server = new OLAPLogicalServerImpl(metaConn, strID, logicalServerProperties, user);
		}
		
		// As in newServerValidator, the result is recorded on this instance's list, null included.
		m_serverClassList.add((Object)server);
		
		return server;
	}
}
