package com.ralnoro.management.servers.impl;

import com.ralnoro.iom.ConnectSpawner.IConnectSpawnerAdministration;
import com.ralnoro.iom.ConnectSpawner.IConnectSpawnerAdministrationHelper;
import com.ralnoro.iom.ConnectSpawner.IConnectSpawnerInformation;
import com.ralnoro.iom.ConnectSpawner.IConnectSpawnerInformationHelper;
import com.ralnoro.iom.SASIOMCommon.IFilteredList;
import com.ralnoro.iom.SASIOMCommon.IServerAdministration;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationHelper;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage.iomServerNotPaused;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage.iomServerNotRunning;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage.iomServerNotStoppable;
import com.ralnoro.iom.SASIOMCommon.IServerInformation;
import com.ralnoro.iom.SASIOMCommon.IServerInformationHelper;
import com.ralnoro.iom.SASIOMCommon.IServerLog;
import com.ralnoro.iom.SASIOMCommon.IServerLogHelper;
import com.ralnoro.iom.SASIOMDefs.AnySeqHelper;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHelper;
import com.ralnoro.iom.SASIOMDefs.DateTimeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.servers.ConnectSpawnedServerInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.SpawnerInterface;
import com.ralnoro.management.servers.clients.ServerClientInterface;
import com.ralnoro.management.servers.log.ServerLogFilter;
import com.ralnoro.management.servers.log.ServerLogInterface;
import com.ralnoro.management.servers.log.ServerLogUtil;
import com.ralnoro.management.servers.monitor.SpawnerMonitorInterface;
import com.ralnoro.management.servers.options.ServerOptionInterface;
import com.ralnoro.management.servers.options.impl.IOMServerOptionImpl;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.net.util.DateConverter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.Credential;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.SecurityPackageCredential;
import com.ralnoro.services.connection.Server;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Logger;

import org.omg.CORBA.Any;
import org.omg.CORBA.SystemException;

/**
 * Represents a connect spawner. It keeps the servers it spawns in m_serverArray and talks to the
 * running spawner through the narrowed IOM interfaces that setConnection fills in. Every monitor
 * and administration call first needs a connection, and without one it throws
 * IllegalStateException.
 */
public class ConnectSpawnerImpl extends ConnectSpawnedServerImpl
  implements SpawnerInterface, SpawnerMonitorInterface {
  // private variables
  private ServerInterface[] m_serverArray = new ServerInterface[0];
  private SpawnerInterface m_spawner = null;

  private IConnectSpawnerAdministration m_admin = null;

  private IConnectSpawnerInformation m_info = null;

  private IServerAdministration m_serverAdmin = null;

  private IServerInformation m_serverInfo = null;

  private String m_strServerState = "Unknown";

  private ServerClientInterface[] m_clientArray = new ServerClientInterface[0];

  private ServerLogInterface m_logServer = null;

  private IServerLog m_serverLog = null;

  private ServerOptionInterface[] m_optionArray = new ServerOptionInterface[0];

  protected Logger m_spawnerLogger = Logger.getLogger("com.ralnoro.management.servers.impl.ConnectSpawnerImpl");

  private ConnectionFactoryConfiguration m_cxfConfig = null;

  private int m_intServerCount = 0;

  private String m_strDomain = null;

  private UserContextInterface m_user = null;

  private PlatformConnectionFactoryInterface m_cxf = null;

  private ConnectionInterface m_cx = null;

  private static WAdminResource m_bundle = new WAdminResource(ConnectSpawnerImpl.class);

  private String m_strHost = "localhost";

  // public constructors
  public ConnectSpawnerImpl(MetaServerConnection metaConn, String ID,
    Properties serverParms, UserContextInterface user) {
    super(metaConn, ID, serverParms, user);

    initialize(metaConn);
  }

  public ConnectSpawnerImpl(MetaServerConnection metaConn, String ID,
    String hostID, Properties serverParms, UserContextInterface user) {
    super(metaConn, ID, hostID, serverParms, user);

    initialize(metaConn);
  }

  // private methods
  private void initialize(MetaServerConnection metaConn) {
    // Metadata is only read when there is both a metadata connection and an ID. Otherwise the host
    // stays "localhost" and the server list stays empty.
    if (metaConn != null && getID() != null) {
      initializeMetadata();
    }
  }

  /**
   * Method to initialize the metadata information for a Server.
   */
  protected void initializeMetadata() {
    try {
      // The object store is checked first. Only on a miss is a subset query sent to the
      // repository, and its template pulls in UsedByComponents and SoftwareTrees so that the loop
      // below can walk them.
      ServerComponent server = (ServerComponent) MetadataFactory.getStore().getObject(getID());

      if (server == null) {
        String strTemplate = "<TEMPLATES><ServerComponent><UsedByComponents/><SoftwareTrees/></ServerComponent><Tree><Members/></Tree></TEMPLATES>";
        String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
        String strOptions = strTemplate + strXMLSelect;
        // metadata request flags
        int flags = 8604;
  
        List objectList = MetadataFactory.getMdFactory().getOMIUtil()
                            .getMetadataObjectsSubset(MetadataFactory.getStore(),
                              getMetaConnection().getReposId(),
                              "ServerComponent", flags, strOptions, true);
  
        // Only the first match is used. If the query finds nothing, no metadata is read.
        if (objectList.size() > 0)
          server = (ServerComponent) objectList.get(0);
      }

      if (server == null)
        return;
  
      // get the attribute Host name from metadata
      Machine machine = server.getAssociatedMachine();
  
      // Without an associated machine the host keeps its previous value, which starts as
      // "localhost". addServer compares this host with each server's host.
      if (machine != null)
        m_strHost = machine.getName();
  
      List usedbyComponentsList = server.getUsedByComponents();
  
      // Each component that uses this spawner and runs on the same host ID is reused from the
      // ServerFactory cache when possible. A new server is created only for the connect server
      // class identifier.
      for (int compIndex = 0; compIndex < usedbyComponentsList.size();
          compIndex++) {
        ServerComponent component = (ServerComponent) usedbyComponentsList.get(compIndex);
  
        if (ServerUtil.serverContainsHost(component, this.getHostID())) {
          ServerInterface s = (ServerInterface) ServerFactory.getServers()
                                .get(ServerUtil.getServerMapKey(component.getFQID(),
                                    this.getHostID()));
  
          // create connect servers that are not yet known
          if (s == null && component.getClassIdentifier().equalsIgnoreCase("028e4060-d545-11d5-880d-aa0004006d06")) {
            s = ServerFactory.newServer(this.getMetaConnection(),
                  component.getFQID(), this.getHostID(),
                  component.getClassIdentifier(), null, this.getUserContext());
          }
  
          if (s != null)
            this.addServer(s);
        }
      }
  
      // The object state has to be 1 before the reassignment loop below. addServer only checks
      // type and host for servers in state 1.
      setObjectState(1);
  
      // assign possible new spawner
      for (int serverIndex = 0;
          serverIndex < this.getServers().length; serverIndex++) {
        ServerInterface s = this.getServers()[serverIndex];
  
        if ((s.getSpawner() != null) &&
            s.getSpawner().getObjectState() == 0) {
          s.setSpawner(this);
        }
      }
    } catch (ServerException exc) {
      // Metadata failures are logged and not rethrown, so a constructor never fails here. The
      // object may then be left with a partial server list.
      logServerException(exc);
    } catch (MdException exc) {
      logServerException(exc);
    } catch (RemoteException exc) {
      logServerException(exc);
    }
  }

  // public methods
  /**
   * Method to connect to the Spawner.
   */
  public void connect() throws ServerException {
    // Calling connect again while connected does nothing and fires no events.
    if (isConnected()) // has no effect if the server is already connected
      return;

    // set the vars to default values
    boolean bContainsOperator = false;
    // The server count is reset for every new connection. After that, getServerCount or the
    // increment and decrement calls maintain it.
    m_intServerCount = 0;

    // get server host for connection
    String strHost = this.getHost();
    if (Workspace.isDebug()) {
      System.out.println("The host of the spawner is " + strHost);
    }
    // get the connection and extract all necessary information
    int port = -1;
    String strAuthType = null;

    // Only the first connection whose protocol is "Operator" is used. It supplies the port, the
    // authentication domain and the authentication type for the bridge connection.
    for (int connIndex = 0; connIndex < this.getConnections().length;
        connIndex++) {
      com.ralnoro.management.servers.connections.ConnectionInterface conn = getConnections()[connIndex];

      if (!conn.getApplicationProtocol().equalsIgnoreCase("Operator"))
        continue;

      bContainsOperator = true;
      port = conn.getPort();
      m_strDomain = conn.getAuthenticationDomain();
      strAuthType = conn.getAuthenticationType();

      break;
    }

    if (!bContainsOperator) // no operator protocol connection --> throw exception
      throw logServerException(m_bundle.getString("ObjectSpawnerImpl.NoOperatorConnection.txt"));

    // create bridgeserver
    Server bridgeServer = new BridgeServer("00000000-0000-0000-0000-000000000000",
                            strHost, port);
    // The domain is kept in m_strDomain because connectFromDomain later looks up logins in that
    // same domain.
    bridgeServer.setDomain(m_strDomain);

    m_user = getUserContext();

    UserIdentityInterface userIdentity = null;

    try { // to make the connection to the server
      // With IWA the factory is kept only in a local variable and m_cxf stays unset. disconnect
      // therefore gets the factory again from m_cxfConfig.
      if (strAuthType != null && strAuthType.equalsIgnoreCase("IWA")) {
        // connect using Integrated Windows authentication
        bridgeServer.setSecurityPackage("Negotiate");
        m_cxfConfig = new ManualConnectionFactoryConfiguration(bridgeServer);

        PlatformConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);

        Credential cred = SecurityPackageCredential.getInstance();
        m_cx = cxf.getConnection(cred);
      } else {
        // connect using basic authentication
        m_cxfConfig = new ManualConnectionFactoryConfiguration(bridgeServer);
        m_cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);

        // The password generated by the authentication server is the first attempt. If it returns
        // null, m_cx stays null and the finally block falls back to domain logins.
        userIdentity = m_user.getAuthServer().generatePassword(null);

        if (userIdentity != null) { // there can be no login
          String strUser = (String) userIdentity.getPrincipal();
          String strPassword = (String) userIdentity.getCredential();

          // This line is only reached when generatePassword returned an identity.
          m_cx = m_cxf.getConnection(strUser, strPassword, m_strDomain);
        }
      }

      // set the server connection
      this.setConnection(m_cx);
    } catch (com.ralnoro.services.connection.ConnectionFactoryException factoryExc) {
    } catch (com.ralnoro.services.ServiceException servExc) {
    } catch (java.rmi.RemoteException rmiExc) {
    } catch (org.omg.CORBA.SystemException sysExc) {
    } finally {
      // no connection returned ?!
      if (m_cx == null) { // try something else
        // connect with the logins of the authentication domain
        m_cx = this.connectFromDomain();
        // The fallback runs whenever no connection was obtained. That covers swallowed factory,
        // service, RMI and CORBA failures as well as a null identity.
        this.setConnection(m_cx); // set the server connection
      }
    }

    // The events are fired even when the fallback also produced no connection. In that case
    // isConnected still reports false.
    this.fireServerConnectedChanged();
    this.fireServerStateChanged();
  }

  /**
   * Method to search the domain for a login to connect to the Spawner.
   * 
   * @return The ConnectionInterface to connect to the Spawner.
   * @throws ServerException
   */
  private ConnectionInterface connectFromDomain() throws ServerException {
    // set the vars to default values
    @SuppressWarnings({ "unchecked", "rawtypes" })
    List<UserContextInterface> lstIdentities = new ArrayList<UserContextInterface>();
    // Despite the m_ prefix, this is a local variable that holds the identity of the current loop
    // pass.
    UserIdentityInterface m_userIdentity;
    ConnectionInterface cx = null;

    try {
      // get all identities for the domain
      lstIdentities = m_user.getIdentitiesByDomain(m_strDomain, true, null);

      // The loop tries the identities in the domain until one yields a connection. An empty list
      // returns null.
      for (int idIndex = 0; idIndex < lstIdentities.size(); idIndex++) {
        // retrieve the identity from the list
        m_userIdentity = (UserIdentityInterface) lstIdentities.get(idIndex);

        // test if the identity is instantiated
        if (m_userIdentity == null)
          throw this.logServerException(m_bundle.getString("ServerImpl.NoCredentials.txt"));

        // extract user credential
        String strUser = (String) m_userIdentity.getPrincipal();
        // The principal and the credential are cast to String, so identities that carry other
        // credential types fail with ClassCastException.
        String strPassword = (String) m_userIdentity.getCredential();

        // get the PlatformConnectionFactoryInterface
        m_cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);
        cx = m_cxf.getConnection(strUser, strPassword, m_strDomain); // might return null
        if (cx != null)
          break;
      }

      // This may return null. connect then leaves the spawner disconnected rather than throwing.
      return cx;
    } catch (java.rmi.RemoteException exc) {
      throw this.logServerException(exc);
    } catch (ServiceException exc) {
      throw this.logServerException(exc);
    } catch (ConnectionFactoryException exc) {
      throw this.logServerException(exc);
    }
  }

  /**
   * Method to set the connection of the Spawner.
   * 
   * @param cx The ConnectionInterface to be set for the Spawner.
   */
  private void setConnection(ConnectionInterface cx) {
    // The connection is stored before the null check, so passing null clears the connection. In
    // that case the narrowed interfaces keep their old values.
    this.setServerConnection(cx);

    // no connection established
    if (cx == null)
      return;

    // All five narrowed views are taken from the same remote object. Each one is used by a
    // different group of monitor calls.
    org.omg.CORBA.Object obj = (org.omg.CORBA.Object) cx.getObject();

    m_admin = IConnectSpawnerAdministrationHelper.narrow(obj);

    m_info = IConnectSpawnerInformationHelper.narrow(obj);

    m_serverAdmin = IServerAdministrationHelper.narrow(obj);
    m_serverInfo = IServerInformationHelper.narrow(obj);
    m_serverLog = IServerLogHelper.narrow(obj);
  }

  /**
   * Method to disconnect from the Spawner.
   */
  public void disconnect() throws ServerException {
    // When not connected, disconnect returns at once and does not shut the factory down.
    if (!this.isConnected())
      return;

    ConnectionFactoryAdminInterface admin = null;

    try {
      // The factory is looked up again from the stored configuration. This covers the IWA path in
      // connect, which never assigns m_cxf.
      m_cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);
      admin = (ConnectionFactoryAdminInterface) m_cxf.getAdminInterface();
    } catch (ConnectionFactoryException exc) {
      throw logServerException(exc);
    } finally {
      // close the connection
      if (m_cx != null) {
        m_cx.close();
        m_cx = null;
        // Clearing the connection fires the connected and unknown-state events. After this,
        // isConnected returns false.
        this.cleanupUponLostConnection();
      }

      // shut down the factory
      if (admin != null)
        admin.shutdown();
    }
  }

  /**
   * Method to check if the Spawner is connected.
   * 
   * @return True if the Spawner is connected; false otherwise.
   */
  public boolean isConnected() {
    // The connection is the only measure of being connected; the narrowed interfaces are not
    // checked.
    return this.getServerConnection() != null;
  }

  /**
   * Method to return if the user used to connect to the Spawner is a
   * Spawner Administrator.
   * 
   * @return True if the user is a Spawner Administrator; false otherwise.
   * 
   * @throws ServerException
   */
  public boolean isAdministrator() throws ServerException {
    boolean bIsAdmin = false;

    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to server!");
    }

    // Without an information interface, the user is reported as not being an administrator.
    if (m_serverInfo == null)
      return bIsAdmin;

    try {
      bIsAdmin = m_serverInfo.IsAdministrator();
    } catch (GenericError error) {
      throw logServerException(error);
    } catch (SystemException exc) {
      throw logServerException(exc);
    }

    return bIsAdmin;
  }

  /**
   * Method to start the Spawner; not supported.
   */
  public void start() throws ServerException {
    throw new ServerException("Spawner does not support 'start'!");
  }

  /**
   * Method to stop the Spawner.
   */
  public void stop() throws ServerException {
    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to spawner!");
    }

    try {
      // These calls assume setConnection narrowed m_serverAdmin. If the narrow gave null, the
      // result is a NullPointerException instead of a ServerException.
      m_serverAdmin.StopServer();
    } catch (GenericError error) {
      throw logServerException(error);
    } catch (SystemException exc) {
      throw logServerException(exc);
    } catch (iomServerNotStoppable exc) {
      throw logServerException(exc);
    }
  }

  /**
   * Method to pause the Spawner.
   */
  public void pause() throws ServerException {
    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to spawner!");
    }

    try {
      m_serverAdmin.PauseServer();
    } catch (GenericError error) {
      throw logServerException(error);
    } catch (SystemException exc) {
      throw logServerException(exc);
    } catch (iomServerNotRunning exc) {
      throw logServerException(exc);
    }
  }

  /**
   * Method to restart the Spawner from a pause.
   */
  public void resume() throws ServerException {
    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to spawner!");
    }

    try {
      m_serverAdmin.ContinueServer();
    } catch (GenericError error) {
      throw logServerException(error);
    } catch (SystemException exc) {
      throw logServerException(exc);
    } catch (iomServerNotPaused exc) {
      throw logServerException(exc);
    }
  }

  /**
   * Method to quiesce (deferred stop) the Spawner.
   */
  public void quiesce() throws ServerException {
    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to spawner!");
    }

    try {
      m_serverAdmin.DeferredStopServer();
    } catch (GenericError error) {
      throw logServerException(error);
    } catch (SystemException exc) {
      throw logServerException(exc);
    } catch (iomServerNotStoppable exc) {
      throw logServerException(exc);
    }
  }

  /**
   * Method to refresh the Spawner.
   */
  public void refresh() throws ServerException {
    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to spawner!");
    }

    try {
      // Refresh goes through the spawner-specific administration interface, not the generic IOM
      // server interface.
      m_admin.Refresh();
    } catch (GenericError error) {
      throw logServerException(error);
    } catch (SystemException exc) {
      throw logServerException(exc);
    }
  }

  /**
   * Method to poll the Spawner.
   * 
   * @param interval The poll interval.
   * @param timeout The poll timeout.
   * 
   * @throws ServerException
   */
  public void poll(int interval, int timeout) throws ServerException {
    // Polling is delegated to ServerUtil.pollIOMServer with the same interval and timeout.
    ServerUtil.pollIOMServer(this, interval, timeout);
  }

  // overriden super class methods
  /**
   * Method invoked after the connection to the Spawner was detected to be lost.
   * Clears the connection and fires the connection and state change events.
   */
  protected void cleanupUponLostConnection() {
    // Because getServerConnection reads m_cx directly, setting it to null here is what makes
    // isConnected turn false.
    this.setServerConnection(null);
    this.fireServerConnectedChanged();
    this.fireUnknownServerStateChanged();
  }

  // spawner monitor interface methods
  /**
   * Method to retrieve the server state.
   * 
   * @return The current spawner state.
   */
  public String getState() throws ServerException {
    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to spawner!");
    }

    // A user who is not an administrator only ever sees the cached state, which starts as
    // "Unknown".
    if (!this.isAdministrator()) {
      return m_strServerState;
    }

    if (m_serverInfo == null)
      return m_strServerState;

    try {
  
      // This queries the single IOM.ServerState entry in the Information category. Only the
      // "value" column is requested.
      IFilteredList list = m_serverInfo.UseCategory("Information",
                              "IOM.ServerState");
      String strColumns = new String("value");
      AnySeqHolder attrs = new AnySeqHolder();
      list.GetAttributes(strColumns, attrs);
  
      Any[] attrsArray = attrs.value;
  
      // The array has one slot because one column is requested. If the server returned more than
      // one attribute, indexing beyond it would throw.
      Object[] lists = new Object[1];
  
      try {
        for (int i = 0; i < attrsArray.length; i++) {
          Any anyValue = attrsArray[i];
          org.omg.CORBA.TypeCode typecode = anyValue.type();
          org.omg.CORBA.TCKind kind = typecode.kind();
          int kindType = kind.value();
  
          // Only alias-typed sequences of String, Any or boolean are unpacked. Any other kind
          // leaves the slot null, and the cast below then yields null.
          if (kindType == org.omg.CORBA.TCKind._tk_alias) {
            if (typecode.name().equals(StringSeqHelper.type().name()))
              lists[i] = StringSeqHelper.extract(anyValue);
            else if (typecode.name().equals(AnySeqHelper.type().name()))
              lists[i] = AnySeqHelper.extract(anyValue);
            else if (typecode.name().equals(BooleanSeqHelper.type().name()))
              lists[i] = BooleanSeqHelper.extract(anyValue);
          }
        }
  
        // The single requested column is assumed to be an Any sequence.
        Any[] valuesArray = (Any[]) lists[0];
  
        // If several string values come back, the last one wins. When none are strings, the
        // previous cached state is returned.
        for (int valueIndex = 0; valueIndex < valuesArray.length;
            valueIndex++) {
          Any any = valuesArray[valueIndex];
          Object anyObj = ServerUtil.convertAnyToObject(any);
  
          // string values
          if (anyObj instanceof String) {
            m_strServerState = (String) anyObj;
          }
        }
      } catch (org.omg.CORBA.TypeCodePackage.BadKind error) {
        throw logServerException(error);
      }
    } catch (GenericError error) {
      throw logServerException(error);
    } catch (SystemException exc) {
      throw logServerException(exc);
    }

    return m_strServerState;
  }

  /**
   * Method to retrieve the list of clients for the Spawner.
   * 
   * @return A list of ServerClientInterface instances.
   */
  public ServerClientInterface[] getServerClients() throws ServerException {
    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to server!");
    }

    // Without the narrowed interfaces, the previously cached client array is returned.
    if (m_serverAdmin == null || m_serverInfo == null)
      return m_clientArray;

    try {
      StringSeqHolder clients = new StringSeqHolder();
      StringSeqHolder clientHosts = new StringSeqHolder();
      DateTimeSeqHolder enterTimes = new DateTimeSeqHolder();
      // The three output sequences are read as parallel arrays, where index i describes one
      // client.
      m_serverAdmin.ListClients(clients, clientHosts, enterTimes);
  
      String[] clientsArray = clients.value;
      String[] clientHostsArray = clientHosts.value;
      long[] enterTimesArray = enterTimes.value;
  
      m_clientArray = new ServerClientInterface[clientsArray.length];
  
      for (int index = 0; index < clientsArray.length; index++) {
        String strUser = clientsArray[index];
        String strHost = clientHostsArray[index];
        // Entry times arrive as CORBA date-time values. They are converted into a Calendar set to
        // GMT so the result does not depend on the local zone.
        Calendar cdr = Calendar.getInstance();
        cdr.setTimeZone(TimeZone.getTimeZone("GMT"));
        DateConverter.corbaToJava(enterTimesArray[index], cdr);
  
        ServerClientInterface client = ServerFactory.newServerClient(this,
                                         strUser);
        client.setHost(strHost);
        client.setEntryTime(cdr);
  
        m_clientArray[index] = client;
      }
    } catch (GenericError error) {
      throw logServerException(error);
    } catch (SystemException exc) {
      throw logServerException(exc);
    }

    return m_clientArray;
  }

  /**
   * Method to set the clients for the Spawner.
   * 
   * @param clients A list of ServerClientInterface instances to be set.
   */
  public void setServerClients(ServerClientInterface[] clients) {
    m_clientArray = clients;
  }

  /**
   * Method to retrieve the server log.
   * 
   * @param filter A ServerLogFilter instance to retrieve a filtered server log.
   * 
   * @return A ServerLogInterface instance.
   */
  public ServerLogInterface getServerLog(ServerLogFilter filter)
    throws ServerException {
    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to spawner!");
    }

    // When the server exposes no log interface, the log given to setServerLog is returned, which
    // may be null.
    if (m_serverLog == null)
      return m_logServer;

    return ServerLogUtil.getServerLog(this, filter, m_serverLog,
      this.getHostID(), this.getLogger());
  }

  /**
   * Method to set the server log for the server.
   * 
   * @param log A ServerLogInterface instance which represents the log of the server.
   */
  public void setServerLog(ServerLogInterface log) {
    m_logServer = log;
  }

  /**
   * Method to retrieve the options for the Spawner.
   * 
   * @return A list of ServerOptionInterface instances.
   */
  public ServerOptionInterface[] getServerOptions() throws ServerException {
    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to spawner!");
    }

    try {
      List optionList = new Vector();
      // Options are gathered from every category, so the result is rebuilt each time and replaces
      // m_optionArray.
      String[] categoriesArray = m_serverInfo.ListCategories();
  
      for (int catIndex = 0; catIndex < categoriesArray.length; catIndex++) {
        String strCategory = categoriesArray[catIndex];
  
        IFilteredList list = m_serverInfo.UseCategory(strCategory, "");
        // The four columns requested here set the order in which lists[0] to lists[3] are read
        // below: names, descriptions, writeable flags and values.
        String strColumns = new String("name description writeable value");
        AnySeqHolder attrs = new AnySeqHolder();
        list.GetAttributes(strColumns, attrs);
  
        Any[] attrsArray = attrs.value;
  
        Object[] lists = new Object[attrsArray.length];
  
        try {
          for (int i = 0; i < attrsArray.length; i++) {
            Any anyValue = attrsArray[i];
            org.omg.CORBA.TypeCode typecode = anyValue.type();
            org.omg.CORBA.TCKind kind = typecode.kind();
            int kindType = kind.value();
  
            if (kindType == org.omg.CORBA.TCKind._tk_alias) {
              if (typecode.name().equals(StringSeqHelper.type().name()))
                lists[i] = StringSeqHelper.extract(anyValue);
              else if (typecode.name().equals(AnySeqHelper.type().name()))
                lists[i] = AnySeqHelper.extract(anyValue);
              else if (typecode.name().equals(BooleanSeqHelper.type().name()))
                lists[i] = BooleanSeqHelper.extract(anyValue);
            }
          }
  
          // These casts depend on the column order above. A missing or differently typed column
          // causes a ClassCastException or NullPointerException.
          String[] namesArray = (String[]) lists[0];
          String[] descsArray = (String[]) lists[1];
          boolean[] writeableArray = (boolean[]) lists[2];
          Any[] valuesArray = (Any[]) lists[3];
  
          for (int valueIndex = 0; valueIndex < valuesArray.length;
              valueIndex++) {
            String strName = namesArray[valueIndex];
            String strDesc = descsArray[valueIndex];
            boolean bWriteable = writeableArray[valueIndex];
            String strValue = "";
            Any any = valuesArray[valueIndex];
  
            Object anyObj = ServerUtil.convertAnyToObject(any);
            // The SQL type defaults to VARCHAR. Integer and Boolean values map to INTEGER and
            // BOOLEAN.
            int iType = java.sql.Types.VARCHAR;
  
            if (anyObj instanceof java.lang.Integer)
              iType = java.sql.Types.INTEGER;
  
            if (anyObj instanceof java.lang.Boolean)
              iType = java.sql.Types.BOOLEAN;
  
            if (anyObj instanceof java.util.Date) // -->> create long
             {
              iType = java.sql.Types.DATE;
              // A Date becomes its epoch milliseconds, but is typed as DATE. For example,
              // 1970-01-01T00:00:01Z is shown as "1000".
              anyObj = new Long((((java.util.Date) anyObj).getTime()));
            }
  
            // this will ensure that all values are presented as string
            strValue = anyObj.toString();
  
           // create the option
            ServerOptionInterface option = ServerFactory.newServerOption(this,
                                             strName, iType, strValue);
            // set the option description
            option.setDesc(strDesc);
            // set the option writeable property
            option.setIsWriteable(bWriteable);
            // add the option to the list
            optionList.add(option);
  
            // Only IOM option instances receive the category and the information interface, which
            // they keep for later use.
            if (option instanceof IOMServerOptionImpl) {
              ((IOMServerOptionImpl) option).setCategory(strCategory);
              ((IOMServerOptionImpl) option).setInfo(m_serverInfo);
            }
          }
        } catch (org.omg.CORBA.TypeCodePackage.BadKind error) {
          throw logServerException(error);
        }
      }
  
      // The array is replaced only after every category has succeeded. A failure partway through
      // keeps the previous array.
      m_optionArray = (ServerOptionInterface[]) optionList.toArray(new ServerOptionInterface[0]);
    } catch (GenericError error) {
      throw logServerException(error);
    } catch (SystemException exc) {
      throw logServerException(exc);
    }

    return m_optionArray;
  }

  /**
   * Method to set the option for the Spawner.
   * 
   * @param options A list of ServerOptionInterface instances to be set.
   */
  public void setServerOptions(ServerOptionInterface[] options) {
    m_optionArray = options;
  }

  /**
   * Method to perform simple validation of the Spawner; not supported.
   */
  public void validateSimple() throws ServerValidatorException {
    // Validation is not supported for a spawner. Both validate methods always throw, with the
    // level name and code 1.
    throw logServerValidatorException("Spawner does not support 'validation'!",
      "Simple", 1);
  }

  /**
   * Method to perform extended validation of the Spawner; not supported.
   */
  public void validateExtended() throws ServerValidatorException {
    throw logServerValidatorException("Spawner does not support 'validation'!",
      "Extended", 1);
  }

  // spawner interface methods
  /**
   * Method to retrieve the array of servers that enlist with the spawner.
   * 
   * @return The server array of the spawner.
   */
  public ServerInterface[] getServers() {
    return m_serverArray;
  }

  /**
   * Method to add a server to the spawner.
   * 
   * @param server The server to be added to the spawner.
   */
  public void addServer(ServerInterface server) throws ServerException {
    // Type and host are only enforced once the object state is 1. While metadata is still loading,
    // any server is accepted.
    if (server.getObjectState() == 1) {
      if (!server.getType().equalsIgnoreCase("028e4060-d545-11d5-880d-aa0004006d06")) {
        throw new ServerException("Spawner only spawns connect server!");
      }

      String strSpawnerHost = this.getHost();
      String strServerHost = server.getHost();

      // Hosts are compared ignoring case, using the metadata host name of both this spawner and
      // the server.
      if (!strSpawnerHost.equalsIgnoreCase(strServerHost)) {
        throw new ServerException("Spawner only spawns servers on the same host!");
      }

    }

    // The array grows by one copy on every add. Duplicates are not checked, so the same server can
    // be listed twice.
    ServerInterface[] serverArray = new ServerInterface[m_serverArray.length +
        1];

    for (int serverIndex = 0; serverIndex < m_serverArray.length;
        serverIndex++) {
      ServerInterface s = m_serverArray[serverIndex];
      serverArray[serverIndex] = s;
    }

    serverArray[serverArray.length - 1] = server;
    m_serverArray = serverArray;
  }

  /**
   * Method to remove a server from the spawner.
   * 
   * @param server The server to be removed from the spawner.
   */
  public void removeServer(ServerInterface server) throws ServerException {
    boolean bContainsServer = false;

    for (int serverIndex = 0; serverIndex < m_serverArray.length;
        serverIndex++) {
      ServerInterface s = m_serverArray[serverIndex];

      // Membership is checked by reference identity, not equals. A server that is not on the list
      // causes a throw instead of being ignored.
      if (s == server) {
        bContainsServer = true;

        break;
      }
    }

    if (!bContainsServer) {
      throw new ServerException("Server is not on list - cannot remove!");
    }

    // The new array has room for exactly one fewer entry. If the same instance was added twice,
    // both are skipped and the last slot stays null.
    ServerInterface[] serverArray = new ServerInterface[m_serverArray.length -
        1];
    int index = -1;

    for (int serverIndex = 0; serverIndex < m_serverArray.length;
        serverIndex++) {
      ServerInterface s = m_serverArray[serverIndex];

      if (s != server) {
        index++;

        serverArray[index] = s;
      }
    }

    m_serverArray = serverArray;
  }

  /**
   * Method to get the number of servers currently enlisted with the spawner.
   * 
   * @return The number of servers enlisted with the spawner.
   */
  public int getServerCount() throws ServerException {
    if (!this.isConnected()) {
      throw new IllegalStateException("Not yet connected to spawner!");
    }

    // If the spawner reports a server list, its length replaces the locally tracked count. A null
    // list keeps the incremented or decremented value.
    ConnectSpawnedServerInterface[] serverArray = this.getSpawnedServers();

    if (serverArray != null)
      m_intServerCount = serverArray.length;

    return m_intServerCount;
  }

  /**
   * Method to get a reference to the spawner itself.
   * 
   * @return A reference to the spawner.
   */
  public SpawnerInterface getSpawner() {
    // A spawner is its own spawner. m_spawner is only written by setSpawner and is never read
    // here.
    return this;
  }

  /**
   * Method to set the spawner for the server.
   * 
   * @param spawner A reference to the spawner.
   */
  public void setSpawner(SpawnerInterface spawner) {
    m_spawner = spawner;
  }

  // spawned server interface methods
  /**
   * Method to retrieve the connection to the server in a non-strict way.
   * 
   * @return A connection to the server or null if the server is not yet connected.
   */
  public Object getServerConnection() {
    // This returns the raw field, so null means not connected.
    return (Object) m_cx;
  }

  /**
   * Method to set the connection for the server in a non-strict way.
   * 
   * @param connection An object which represents the connection for the server or null.
   */
  public void setServerConnection(Object connection) {
    // allow null as value
    if (connection != null &&
        !(connection instanceof ConnectionInterface)) {
      throw new IllegalArgumentException("Argument 'connection' should be of type ConnectionInterface!");
    }

    m_cx = (ConnectionInterface) connection;
  }

  // aggregator methods
  /**
   * Method to retrieve the information interface of the spawner.
   * 
   * @return Information interface of spawner.
   */
  protected IConnectSpawnerInformation getInfo() {
    return m_info;
  }

  /**
   * Method to retrieve the administration interface of the spawner.
   * 
   * @return Administration interface of spawner.
   */
  protected IConnectSpawnerAdministration getAdmin() {
    return m_admin;
  }

  /**
   * Method to get the host of the spawner retrieved from metadata.
   * 
   * @return The host name of the spawner.
   */
  public String getHost() {
    return m_strHost;
  }

  /**
   * Method to increment the server count.
   */
  public void incrementServerCount() {
    m_intServerCount++;
  }

  /**
   * Method to decrement the server count.
   */
  public void decrementServerCount() {
    // The decrement is not bounded, so unmatched calls can make the count negative until
    // getServerCount resyncs it.
    m_intServerCount--;
  }

  // methods overriding those of the base class
  /**
   * Method to get the user of the spawner.
   * 
   * @return Always null.
   */
  public String getUser() {
    // A spawner has no user of its own, so this always returns null and setUser ignores its input.
    return null;
  }

  /**
   * Method to get the server name of the spawner.
   * 
   * @return The name of the spawner.
   */
  public String getServerName() {
    return this.getName();
  }

  /**
   * Empty method overriding method of base class.
   */
  public void setUser(String user) {
  }

  /**
   * Empty method overriding method of base class.
   */
  public void setServerName(String server) {
  }

}
