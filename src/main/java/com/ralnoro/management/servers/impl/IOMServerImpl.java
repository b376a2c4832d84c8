package com.ralnoro.management.servers.impl;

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
import com.ralnoro.iom.SASIOMCommon.IServerSessions;
import com.ralnoro.iom.SASIOMCommon.IServerSessionsHelper;
import com.ralnoro.iom.SASIOMDefs.AnySeqHelper;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHelper;
import com.ralnoro.iom.SASIOMDefs.DateTimeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.ValidatorException;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.SpawnerInterface;
import com.ralnoro.management.servers.clients.ServerClientInterface;
import com.ralnoro.management.servers.log.ServerLogFilter;
import com.ralnoro.management.servers.log.ServerLogInterface;
import com.ralnoro.management.servers.log.ServerLogUtil;
import com.ralnoro.management.servers.options.ServerOptionInterface;
import com.ralnoro.management.servers.options.impl.IOMServerOptionImpl;
import com.ralnoro.management.servers.sessions.ServerSessionInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.net.util.DateConverter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Logger;

import org.omg.CORBA.Any;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.TypeCodePackage.BadKind;

public abstract class IOMServerImpl extends ServerImpl
{
  private SpawnerInterface m_spawner = null;
  private IServerAdministration m_admin = null;
  private IServerInformation m_info = null;
  private String m_strServerState = "Unknown";
  private ServerClientInterface[] m_clientArray = new ServerClientInterface[0];
  private ServerSessionInterface[] m_sessionArray = new ServerSessionInterface[0];
  private IServerSessions m_sessions = null;
  private ServerLogInterface m_logServer = null;
  private IServerLog m_log = null;
  private ServerOptionInterface[] m_optionArray = new ServerOptionInterface[0];
  
  protected Logger m_logger = Logger.getLogger(IOMServerImpl.class.getName());

  private String m_strDomain = null;
  private ConnectionFactoryConfiguration m_cxfConfig = null;
  private ConnectionInterface m_cx = null;
  
  private static WAdminResource m_bundle = new WAdminResource(IOMServerImpl.class);

  /**
   * Creates a new instance of <code>IOMServerImpl</code>.
   * 
   * @param metaConn 
   *          the <code>MetaServerConnection</code>
   * @param ID
   *          the ID of this server
   * @param serverParms 
   *          parameters about the server to create
   * @param user
   *          the user that is to be used for calls (can be <code>null</code>)
   */
  public IOMServerImpl(MetaServerConnection metaConn, String ID, Properties serverParms, UserContextInterface user)
  {
    super(metaConn, ID, serverParms, user);
    initialize(metaConn);
  }
  
  /**
   * Creates a new instance of <code>IOMServerImpl</code>.
   * 
   * @param metaConn
   *          the <code>MetaServerConnection</code>
   * @param ID
   *          the ID of this server
   * @param hostID
   *          the ID of the host of this server
   * @param serverParms
   *          parameters about the server to create
   * @param user
   *          the user that is to be used for calls (can be <code>null</code>)
   */
  public IOMServerImpl(MetaServerConnection metaConn, String ID, String hostID, Properties serverParms, UserContextInterface user)
  {
    super(metaConn, ID, hostID, serverParms, user);
    initialize(metaConn);
  }
  
  /**
   * Without a repository connection or an ID no metadata is read, so no spawner is looked up and
   * the object state is left unset.
   */
  private void initialize(MetaServerConnection metaConn)
  {
    if ( metaConn == null || getID() == null )
    {
      // Nothing to do when meta repository and/or server ID is missing.
      return;
    }

    initializeMetadata();
  }
  
  protected void initializeMetadata()
  {
    try
    {
      ServerComponent server = (ServerComponent) MetadataFactory.getStore().getObject(getID());
      // When the object is not yet in the store, it is fetched from the repository by ID. If that
      // also finds nothing, server stays null and the server keeps its defaults.
      if ( server == null )
      {
        String strTemplate = "<TEMPLATES><ServerComponent><UsingComponents/></ServerComponent></TEMPLATES>";
        String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + this.getID() + "']\" />";
        String strOptions = strTemplate + strXMLSelect;
        
        // Flag value passed as is to getMetadataObjectsSubset together with the template that asks
        // for UsingComponents, so the spawner search below has them loaded.
        int flags = 8604;
        List<?> objectList = MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(), getMetaConnection().getReposId(), "ServerComponent", flags, strOptions, true);
        if ( objectList.size() > 0 )
        {
          server = (ServerComponent) objectList.get(0); 
        }
      }
      if ( server == null )
      {
        return;
      }
      
      // Find the spawner deployed on the same host
      List<?> usingComponentsList = server.getUsingComponents();
      for (int compIndex = 0; compIndex < usingComponentsList.size(); compIndex++)
      {
    	  DeployedComponent component = (DeployedComponent)usingComponentsList.get(compIndex);
    	  if ( !(component instanceof ServerComponent) )
    	  {
    	    continue;
    	  }
        ServerComponent scomp = (ServerComponent)component;
        // Only a using component deployed on this server's host counts. If several match, the last
        // one processed becomes the spawner.
        if ( ServerUtil.serverContainsHost(scomp, getHostID()) )
        {
          // An existing spawner from the shared server map is used before a new one is created, so
          // one spawner object serves every server on the host.
          SpawnerInterface s = (SpawnerInterface)ServerFactory.getServers().get(ServerUtil.getServerMapKey(component.getFQID(), getHostID()));
          if ( s == null )
          {
            s = (SpawnerInterface)ServerFactory.newServer(getMetaConnection(), component.getFQID(), getHostID(), "IOM Spawner", null, getUserContext());
          }
          setSpawner(s);
        }
      }
      // The object state is set before the spawner check so that this server is already complete
      // when it may be added to the spawner.
      setObjectState(1);
      // If a spawner was found, then check if this server is known to that spawner...
      if ( getSpawner() != null )
      {
        ServerInterface[] serverArray = getSpawner().getServers();
        for (int serverIndex = 0; serverIndex < serverArray.length; serverIndex++)
        {
          ServerInterface s = serverArray[serverIndex];
          if ( s.getID() != null && s.getID().equalsIgnoreCase(getID()) )
          {
            try
            {
              int iObjectState = s.getObjectState(); // Throws an exception if the object state cannot be determined!
              // 0 = incomplete
              if ( iObjectState == 0 )
              {
                // Remove the server
                getSpawner().removeServer(s);
                // Add "this" server instead
                getSpawner().addServer(this);
              }
            }
            catch (ServerException exc)
            {
              // No action needed...
            }
          }
        }
      }
      
    }
    catch (MdException exc)
    {
      logServerException(exc);
    }
    catch (RemoteException re)
    {
      // Remote failures while reading metadata are only logged; the constructor still completes
      // with whatever has been set.
      Workspace.getDefaultLogger().error("", re);
    }    
  }

  @Override
  public void validate() throws ValidatorException
  {
    // A server with no Bridge connection fails validation here before the base checks run, because
    // connect needs the Bridge port.
    boolean bContainsBridge = false;
    com.ralnoro.management.servers.connections.ConnectionInterface[] aryConnection = getConnections();
    for (int connIndex=0; connIndex<aryConnection.length; connIndex++)
    {
      com.ralnoro.management.servers.connections.ConnectionInterface conn = aryConnection[connIndex];
      if ( conn.getApplicationProtocol().equalsIgnoreCase("Bridge") )
      {
        bContainsBridge = true;
        break;
      }
    }
    
    if ( bContainsBridge == false )
    {
      throw logServerValidatorException(m_bundle.getString("IOMServerImpl.NoBridgeConnection.txt"),"Simple",1);
    }
    
    super.validate();
  }
  
  /**
   * Connects to a <code>IOMServer</code> using its Bridge connection.
   * <p>
   * 
   * @throws ServerException
   *           this exception is thrown when exceptions occur while connecting
   */
  @Override
  public void connect() throws ServerException
  {
    if ( isConnected() )
    {
      return;
    }
    
    UserContextInterface user = getUserContext();

    // Same Bridge check as validate, repeated so that connect fails with a clear message before
    // building a connection factory that has no port.
    boolean bContainsBridge = false;
    com.ralnoro.management.servers.connections.ConnectionInterface[] aryConnection = getConnections();
    for (int connIndex=0; connIndex<aryConnection.length; connIndex++)
    {
      com.ralnoro.management.servers.connections.ConnectionInterface conn = aryConnection[connIndex];
      if ( conn.getApplicationProtocol().equalsIgnoreCase("Bridge") )
      {
        bContainsBridge = true;
        break;
      }
    }
    
    if ( bContainsBridge == false )
    {
      throw logServerException(m_bundle.getString("IOMServerImpl.NoBridgeConnection.txt"));
    }
    
    try
    {
      // The configuration is kept in a field because disconnect uses it to find the same factory
      // and shut it down.
      m_cxfConfig = new PlatformConnectionFactoryConfiguration(getInfoLogicalServer(), ServerUtil.getServerURI(this),
                            getHost(),
                            ServerUtil.getBridgePort(this),
                            true);
      
      ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);
  
      ConnectionInterface cx = ((PlatformConnectionFactoryInterface)cxf).getConnection(user);
  
      this.setServerConnection(cx);
      
      // Reads the new connection back through m_cx rather than cx, so this relies on
      // setServerConnection having stored it just above; moving that call below would leave m_cx
      // null here.
      org.omg.CORBA.Object obj = m_cx.getObject();
  
      // All four interfaces are narrowed from the same remote object, so one Bridge connection
      // serves administration, information, sessions and log calls.
      IServerAdministration admin = IServerAdministrationHelper.narrow(obj);
      this.setAdministrator(admin);
      
      IServerInformation info = IServerInformationHelper.narrow(obj);
      this.setInfo(info);

      IServerSessions session = IServerSessionsHelper.narrow(obj);
      this.setSession(session);
      
      IServerLog log = IServerLogHelper.narrow(obj);
      this.setLog(log);
    }
    catch(ConnectionFactoryException exc)
    {
      throw logServerException(exc);
    }
    catch(ServiceException exc)
    {
      throw logServerException(exc);
    }
    catch(RemoteException exc)
    {
      throw logServerException(exc);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }    

    // The events fire only after every interface is set, so listeners that query the server see a
    // usable connection.
    fireServerConnectedChanged();
    fireServerStateChanged();
  }

  /**
   * Disconnects from a <code>IOMServer</code>.
   * <p>
   * 
   * @throws ServerException 
   *           this exception is thrown when exceptions occur while disconnecting
   */
  @Override
  public void disconnect() throws ServerException
  {
    if ( isConnected() == false )
    {
      return;
    }
    
    // The connection is closed in the finally block even when looking up the factory fails, so
    // isConnected turns false and listeners are told either way.
    ConnectionFactoryAdminInterface admin = null;
    try
    {
      ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);

      admin = cxf.getAdminInterface();
    }
    catch(ConnectionFactoryException exc)
    {
      throw logServerException(exc);
    }
    finally
    {
      if ( m_cx != null )
      {
        m_cx.close();
        m_cx = null;

        // Clearing the connection also fires the connected and unknown-state events.
        cleanupUponLostConnection();
      }
      if (admin != null)
      {
        // The factory's admin interface is shut down after the connection is closed, which ends
        // the factory built for this server.
        admin.shutdown();
      }
    }
  }
  
  /**
   * Checks if a connection has been established with the <code>IOMServer</code>.
   * <p>
   * 
   * @return <code>true</code> if a connection has been established with the <code>IOMServer</code>, <code>false</code> otherwise
   */ 
  @Override
  public boolean isConnected()
  {
    // Connection state is only whether a connection object is stored; the remote side is not
    // checked.
    return (this.getServerConnection() != null);
  }
  
  /**
   * Checks if the current user has administrator rights.
   * 
   * @return <code>true</code> if the current user is an administrator, <code>false</code> otherwise.
   * 
   * @throws ServerException
   */
  @Override
  public boolean isAdministrator() throws ServerException
  {
    boolean bIsAdmin = false;
    
    if ( isConnected() == false )
    {
      // Unlike most failures here, calling before connect throws an unchecked
      // IllegalStateException, not a ServerException.
      throw new IllegalStateException("Not yet connected to server!");
    }
    
    if ( getInfo() == null )
    {
      return bIsAdmin;
    }
    
    try
    {
      bIsAdmin = getInfo().IsAdministrator();
    }
    catch (GenericError error)
    {
      throw logServerException(error);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }
    
    return bIsAdmin;
  }
  
  /**
   * Starts a <code>IOMServer</code>.
   * 
   * @throws ServerException
   */
  @Override
  public void start() throws ServerException
  {
    throw logServerException("Server does not support 'start'!");
  }
  
  /**
   * Stops a <code>IOMServer</code>.
   * 
   * @throws ServerException 
   */
  @Override
  public void stop() throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }
    
    try
    {
      getAdministrator().StopServer();
    }
    catch (GenericError error)
    {
      throw logServerException(error);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }
    catch (iomServerNotStoppable exc)
    {
      throw logServerException(exc);
    }
  }
  
  /**
   * Pauses a <code>IOMServer</code>.
   * 
   * @throws ServerException
   */
  @Override
  public void pause() throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }
    
    try
    {
      getAdministrator().PauseServer();
    }
    catch (GenericError error)
    {
      throw logServerException(error);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }
    catch (iomServerNotRunning exc)
    {
      throw logServerException(exc);
    }
  }
  
  /**
   * Resumes a <code>IOMServer</code>.
   * 
   * @throws ServerException
   */
  @Override
  public void resume() throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }
    
    try
    {
      getAdministrator().ContinueServer();
    }
    catch (GenericError error)
    {
      throw logServerException(error);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }
    catch (iomServerNotPaused exc)
    {
      throw logServerException(exc);
    }
  }
  
  /**
   * Requests a deferred stop of the <code>IOMServer</code>.
   * 
   * @throws ServerException
   */
  @Override
  public void quiesce() throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }
    
    try
    {
      getAdministrator().DeferredStopServer();
    }
    catch (GenericError error)
    {
      throw logServerException(error);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }
    catch (iomServerNotStoppable exc)
    {
      throw logServerException(exc);
    }
  }
  
  /**
   * Refreshes a <code>IOMServer</code>.
   * 
   * @throws ServerException 
   */
  @Override
  public void refresh() throws ServerException
  {
    throw new ServerException("Server does not support 'refresh'!");
  }

  /**
   * Clears any stored user credentials that have been cached by the <code>IOMServer</code>.
   * 
   * @throws ServerException 
   */
  @Override
  public void clearCredentials() throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }
    
    try
    {
      getAdministrator().CacheFlush();
    }
    catch (GenericError error)
    {
      throw logServerException(error);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }
  }

  /**
   * Resets the performance counters for a <code>IOMServer</code>
   * 
   * @throws ServerException 
   */
  @Override
  public void resetCounters() throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }
    
    try
    {
      getAdministrator().ResetPerformanceCounters();
    }
    catch (GenericError error)
    {
      throw logServerException(error);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }
  }
  
	/**
	 * Polls a <code>IOMServer</code> at the specified interval until the
	 * specified timeout.
	 *
	 * @param interval
	 *   the polling interval
	 * @param timeout
	 *   the time to poll before timing out
	 *
	 * @throws ServerException
	 *   Thrown if polling the <code>IOMServer</code> fails.
	 */
  @Override
  public void poll(int interval, int timeout) throws ServerException
  {
		ServerUtil.pollIOMServer(this, interval, timeout);
  }
  
  /**
   * Cleans up after a server connection is lost.
   */
  @Override
  protected void cleanupUponLostConnection()
  {
    this.setServerConnection(null);
    
    fireServerConnectedChanged();
    fireUnknownServerStateChanged();
  }

  /**
   * Returns the state of the <code>IOMServer</code>.
   * 
   * @return state information
   * 
   * @throws ServerException
   */
  @Override
  public String getState() throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }

    // Non-administrators and servers without an information interface get the last cached state,
    // which stays "Unknown" until a read succeeds.
    if ( isAdministrator() == false )
    {
      return m_strServerState;
    }

    if ( getInfo() == null )
    {
      return m_strServerState;
    }
    
    try
    {
      IFilteredList list = getInfo().UseCategory("Information","IOM.ServerState");
      String strColumns = new String("value");
      AnySeqHolder attrs = new AnySeqHolder();
      list.GetAttributes(strColumns, attrs);
  
      Any[] attrsArray = attrs.value;
      Object[] lists = new Object[1];
      try
      {
        // With a single requested column, more than one returned attribute would overflow the
        // one-slot lists array.
        for (int i = 0; i < attrsArray.length; i++)
        {
          Any anyValue = attrsArray[i];
        
          TypeCode typecode = anyValue.type();
          TCKind kind = typecode.kind();
          int kindType = kind.value();
          if (kindType == TCKind._tk_alias)
          {
            if (typecode.name().equals(StringSeqHelper.type().name()))
            {
              lists[i] = StringSeqHelper.extract(anyValue);
            }
            else if (typecode.name().equals(AnySeqHelper.type().name()))
            {
              lists[i] = AnySeqHelper.extract(anyValue);
            }
            else if (typecode.name().equals(BooleanSeqHelper.type().name()))
            {
              lists[i] = BooleanSeqHelper.extract(anyValue);
            }
          }
        }
  
        // Only one column ("value") is requested, so lists has one slot and the state values sit
        // in lists[0]; if that column does not arrive as an AnySeq alias, lists[0] stays null and
        // this loop cannot run.
        Any[] valuesArray = (Any[]) lists[0];
        // When several String values come back, the last one wins and becomes the cached state.
        for (int valueIndex = 0; valueIndex < valuesArray.length; valueIndex++)
        {
          Any any = valuesArray[valueIndex]; // One at the time
          
          Object anyObj = ServerUtil.convertAnyToObject(any);
          if ( anyObj instanceof String )
          {
            m_strServerState = (String) anyObj;
          }
        }
      }
      catch (BadKind error)
      {
        throw logServerException(error);
      }
    }
    catch (GenericError error)
    {
      throw logServerException(error);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }
    
    return m_strServerState;
  }
  
  /**
   * Returns a list of clients known by this <code>IOMServer</code>.
   * 
   * The client host and client entry time are returned as well.
   * 
   * @return a list of <code>ServerClientInterface</code>
   * 
   * @throws ServerException
   */
  @Override
  public ServerClientInterface[] getServerClients() throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }

    // Without both interfaces the last cached client list is returned, which starts as an empty
    // array.
    if ( ( getAdministrator() == null ) || ( getInfo() == null ) )
    {
      return m_clientArray;
    }
    
    try
    {
      StringSeqHolder clients = new StringSeqHolder();
      StringSeqHolder clientHosts = new StringSeqHolder();
      DateTimeSeqHolder enterTimes = new DateTimeSeqHolder();
      getAdministrator().ListClients(clients, clientHosts, enterTimes);
      String[] clientsArray = clients.value;
      String[] clientHostsArray = clientHosts.value;
      long[] enterTimesArray = enterTimes.value;
      m_clientArray = new ServerClientInterface[clientsArray.length];
      for (int index = 0; index < clientsArray.length; index++)
      {
        String strUser = clientsArray[index];
        String strHost = clientHostsArray[index];
        Calendar cdr = Calendar.getInstance();
        // The enter times are converted into a GMT calendar, so callers must apply their own zone
        // for display.
        cdr.setTimeZone(TimeZone.getTimeZone("GMT"));
        DateConverter.corbaToJava(enterTimesArray[index], cdr);
        ServerClientInterface client = ServerFactory.newServerClient(this, strUser);
        client.setHost(strHost);
        client.setEntryTime(cdr);
        m_clientArray[index] = client;
      }
    }
    catch (GenericError error)
    {
      throw logServerException(error);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }
    
    return m_clientArray;
  }

  /**
   * Sets the list of clients for this <code>IOMServer</code>.
   * 
   * @param clients
   *          a list of <code>ServerClientInterface</code>
   */
  @Override
  public void setServerClients(ServerClientInterface[] clients)
  {
    m_clientArray = clients;
  }
  
  /**
   * Returns a list of the sessions known by the <code>IOMServer</code>.
   * <p>
   * 
   * States and additional information associated with each session may be returned.
   * 
   * @return a list of <code>ServerSessionInterface</code>
   * 
   * @throws ServerException
   */
  @Override
  public ServerSessionInterface[] getServerSessions() throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }

    
    if ( getSession() != null )
    {
      // An empty filter is passed so sessions of every owner are listed.
      String userFilter = "";
      UUIDSeqHolder sessionIDs = new UUIDSeqHolder();
      StringSeqHolder owners = new StringSeqHolder();
      DoubleSeqHolder inactiveTimes = new DoubleSeqHolder();
      try
      {
        getSession().SessionList(userFilter, sessionIDs, owners, inactiveTimes);
        UUID[] sessionIDsArray = sessionIDs.value;
        String[] ownersArray = owners.value;
        double[] inactiveTimesArray = inactiveTimes.value;
        m_sessionArray = new ServerSessionInterface[sessionIDsArray.length];
        for (int index = 0; index < sessionIDsArray.length; index++)
        {
          String strSessionID = ServerUtil.convertUUIDToString(sessionIDsArray[index]);
          String strOwner = ownersArray[index];
          double dblInactiveTime = inactiveTimesArray[index];
          // An existing session object with the same ID is reused from the shared map, so its
          // state is updated in place and not duplicated.
          ServerSessionInterface session = ServerFactory.getServerSessions().get(strSessionID);
          if ( session == null )
          {
            session = ServerFactory.newServerSession(this, strSessionID, strOwner);
          }
          session.setIdleTime(dblInactiveTime);
          // 0 = active, 1 = idle
          if ( dblInactiveTime == 0 )
          {
            session.setState(0);
          }
          else
          {
            session.setState(1);
          }
          m_sessionArray[index] = session;
        }
      }
      catch (GenericError error)
      {
        throw logServerException(error);
      }
      catch (SystemException exc)
      {
        throw logServerException(exc);
      }
    }
    else
    {
      throw logServerException("Server does not support sessions!");
    }
    
    return m_sessionArray;
  }

  /**
   * Adds a <code>ServerSessionInterface</code> to this <code>IOMServer</code>.
   * 
   * @param session
   *          a <code>ServerSessionInterace</code>
   *          
   * @see #getServerSessions
   * @see #removeServerSession
   */
  @Override
  public void addServerSession(ServerSessionInterface session)
  {
    // Copy-on-write: the array is replaced, never changed in place, so arrays handed out earlier
    // stay unchanged. Duplicates are not checked.
    ServerSessionInterface[] sessionArray = new ServerSessionInterface[m_sessionArray.length + 1];
    for (int sessionIndex = 0; sessionIndex < m_sessionArray.length; sessionIndex++)
    {
      ServerSessionInterface s = m_sessionArray[sessionIndex];
      sessionArray[sessionIndex] = s;
    }
    sessionArray[sessionArray.length - 1] = session;
    m_sessionArray = sessionArray;
  }
  
  /**
   * Removes a <code>ServerSessionInterface</code> from this <code>IOMServer</code>.
   * 
   * @param session
   *          a <code>ServerSessionInterace</code>
   *          
   * @see #getServerSessions
   * @see #addServerSession
   */
  @Override
  public void removeServerSession(ServerSessionInterface session)
  {
    // Sessions are matched by identity, not equals.
    if ( m_sessionArray.length == 0 )
    {
      return;
    }
    
    // Nothing to remove when the session is not in the list
    boolean bFound = false;
    for (int sessionIndex = 0; sessionIndex < m_sessionArray.length; sessionIndex++)
    {
      if ( m_sessionArray[sessionIndex] == session )
      {
        bFound = true;
        break;
      }
    }
    if ( !bFound )
    {
      return;
    }
    
    // The new array is one shorter, so only one occurrence can be dropped; if the same session
    // appears twice, the copy loop skips both and the last slot overflows.
    ServerSessionInterface[] sessionArray = new ServerSessionInterface[m_sessionArray.length - 1];
    int index = -1;
    for (int sessionIndex = 0; sessionIndex < m_sessionArray.length; sessionIndex++)
    {
      ServerSessionInterface s = m_sessionArray[sessionIndex];
      if ( s != session )
      {
        index += 1;
        sessionArray[index] = s;
      }
    }
    m_sessionArray = sessionArray;
  }
  
  /**
   * Returns a <code>ServerLogInterface</code> for this <code>IOMServer</code>.
   * 
   * This method takes a filter specification which details the search criteria for log records returned in the log.
   * By specifying a filter in the argument list, the user can fine-tune the log data that is actually retrieved.
   * 
   * The <code>ServerLogInterface</code> contains a list of <code>ServerLogEntryInterface</code>, 
   * from which information about the log entries can be retrieved.
   * 
   * @return a <code>ServerLogInterface</code>
   * 
   * @throws ServerException
   * 
   * @see ServerLogFilter
   * @see ServerLogEntryInterface
   */
  @Override
  public ServerLogInterface getServerLog(ServerLogFilter filter) throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }

    // Without a log interface the log set through setServerLog is returned, which may be null.
    if ( getLog() == null )
    {
      return m_logServer;
    }
    
    return ServerLogUtil.getServerLog(this, filter, getLog(), this.getHostID(), getLogger());
  }
  
  /**
   * Sets the <code>ServerLogInterface</code> for this <code>IOMServer</code>.
   * 
   * @param log
   *          a <code>ServerLogInterface</code>
   *          
   * @see #getServerLog
   */
  @Override
  public void setServerLog(ServerLogInterface log)
  {
    m_logServer = log;
  }

  /**
   * Returns a list of <code>ServerOptionsInterface</code> objects.
   * 
   * @return a list of <code>ServerOptionsInterface</code>
   * 
   * @throws ServerException
   */
  @Override
  public ServerOptionInterface[] getServerOptions() throws ServerException
  {
    if ( isConnected() == false )
    {
      throw new IllegalStateException("Not yet connected to server!");
    }
    
    if ( getInfo() == null)
    {
      return m_optionArray;
    }
    
    try
    {
      List<ServerOptionInterface> optionList = new Vector<ServerOptionInterface>();
      String[] categoriesArray = getInfo().ListCategories();
      for (int catIndex = 0; catIndex < categoriesArray.length; catIndex++)
      {
        String strCategory = categoriesArray[catIndex];
        IFilteredList list = getInfo().UseCategory(strCategory, "");
        String strColumns = new String("name description writeable value");
        AnySeqHolder attrs = new AnySeqHolder();
        list.GetAttributes(strColumns, attrs);
        Any[] attrsArray = attrs.value;
        Object[] lists = new Object[attrsArray.length];
        try
        {
          for (int i = 0; i < attrsArray.length; i++)
          {
            Any anyValue = attrsArray[i];
            TypeCode typecode = anyValue.type();
            TCKind kind = typecode.kind();
            int kindType = kind.value();
            if (kindType == TCKind._tk_alias)
            {
              if (typecode.name().equals(StringSeqHelper.type().name()))
              {
                lists[i] = StringSeqHelper.extract(anyValue);
              }
              else if (typecode.name().equals(AnySeqHelper.type().name()))
              {
                lists[i] = AnySeqHelper.extract(anyValue);
              }
              else if (typecode.name().equals(BooleanSeqHelper.type().name()))
              {
                lists[i] = BooleanSeqHelper.extract(anyValue);
              }
            }
          }
          // The indexes follow the order of the names in strColumns: 0 name, 1 description, 2
          // writeable, 3 value. Reordering that string without changing these casts breaks them.
          String[] namesArray = (String[]) lists[0];
          String[] descsArray = (String[]) lists[1];
          boolean[] writeableArray = (boolean[]) lists[2];
          Any[] valuesArray = (Any[]) lists[3];
          // The loop length comes from the values column, and the other three columns are read at
          // the same index, so all four sequences are expected to have equal length.
          for (int valueIndex = 0; valueIndex < valuesArray.length; valueIndex++)
          {
            String strName = namesArray[valueIndex];
            String strDesc = descsArray[valueIndex];
            boolean bWriteable = writeableArray[valueIndex];
            String strValue = "";
            Any any = valuesArray[valueIndex];
            Object anyObj = ServerUtil.convertAnyToObject(any);
            int iType = java.sql.Types.VARCHAR;
            if ( anyObj instanceof Integer )
            {
              iType = java.sql.Types.INTEGER;
            }
            if ( anyObj instanceof Boolean )
            {
              iType = java.sql.Types.BOOLEAN;
            }
            if ( anyObj instanceof Date )
            {
              iType = java.sql.Types.DATE;
              // Dates are turned into epoch milliseconds before toString, so a date option's value
              // string is a number such as "86400000" for one day after the epoch, not a formatted
              // date.
              anyObj = new Long(((Date)anyObj).getTime());
            }
            // Integer, Boolean and Date change the SQL type; anything else, including String,
            // stays VARCHAR. A null from convertAnyToObject would fail here.
            strValue = anyObj.toString();
            ServerOptionInterface option = ServerFactory.newServerOption(this, strName, iType, strValue);
            option.setDesc(strDesc);
            option.setIsWriteable(bWriteable);
            optionList.add(option);
            
            // Only IOMServerOptionImpl gets the category and info interface it needs to write the
            // option back; other option types stay unaware of them.
            if ( option instanceof IOMServerOptionImpl )
            {
              ((IOMServerOptionImpl)option).setCategory(strCategory);
              ((IOMServerOptionImpl)option).setInfo(getInfo());
            }
          }
        }
        catch (BadKind error)
        {
          throw logServerException(error);
        }
      }
      // The cached array is replaced only after every category has been read; a failure part way
      // keeps the previous options.
      m_optionArray = optionList.toArray(new ServerOptionInterface[0]);
    }
    catch (GenericError error)
    {
      throw logServerException(error);
    }
    catch (SystemException exc)
    {
      throw logServerException(exc);
    }
        
    return m_optionArray;
  }
  
  /**
   * Sets the list of <code>ServerOptionsInterface</code> objects for this <code>IOMServer</code>.
   * 
   * @param options
   *          a list of <code>ServerOptionInterface</code>
   */
  @Override
  public void setServerOptions(ServerOptionInterface[] options)
  {
    m_optionArray = options;    
  }
  
  /**
   * Returns the <code>SpawnerInterface</code> for this <code>IOMServer</code>.
   * <p>
   * 
   * Note that it is possible for <code>getSpawner()</code> to return <code>null</code> if no spawner was found for the <code>IOMServer</code>.
   * 
   * @return a <code>SpawnerInterface</code>
   */
  @Override
  public SpawnerInterface getSpawner()
  {
    return m_spawner;
  }
  
  /**
   * Sets the <code>SpawnerInterface</code> for this <code>IOMServer</code>.
   * <p>
   * 
   * @param spawner
   *          a <code>SpawnerInterface</code>
   * @see #getSpawner
   */
  @Override
  public void setSpawner(SpawnerInterface spawner)
  {
    m_spawner = spawner;
  }
  
  /**
   * Returns the <code>ConnectionInterface</code> of the connection associated with the <code>IOMServer</code>.
   * <p>
   * 
   * @return the <code>ConnectionInterface</code> of the connection associated with the <code>IOMServer</code>
   */
  @Override
  public Object getServerConnection()
  {
    return m_cx;
  }
  
  @Override
  public void setServerConnection(Object connection)
  {
    // Null is allowed and means disconnected; any other type is refused so that m_cx always holds
    // a ConnectionInterface.
    if ( connection != null && ( connection instanceof ConnectionInterface == false ) )
    {
      throw new IllegalArgumentException("Argument 'connection' should be of type ConnectionInterface!");
    }
    
    m_cx = (ConnectionInterface) connection;
  }
  
  /**
   * Returns the <code>IServerAdministration</code> for the <code>IOMServer</code>.
   * <p>
   * 
   * @return the <code>IServerAdministration</code> for the <code>IOMServer</code>
   */
  protected IServerAdministration getAdministrator()
  {
    return m_admin;
  }

  /**
   * Sets the <code>IServerAdminstration</code> for the <code>IOMServer</code>.
   * <p>
   * 
   * @param admin the <code>IServerAdministration</code> for the <code>IOMServer</code>
   */
  protected void setAdministrator(IServerAdministration admin)
  {
    m_admin = admin;
  }

  /**
   * Returns the <code>IServerInformation</code> for the <code>IOMServer</code>.
   * <p>
   * 
   * @return the <code>IServerInformation</code> for the <code>IOMServer</code>
   */
  protected IServerInformation getInfo()
  {
    return m_info;
  }

  /**
   * Sets the <code>IServerInformation</code> for the <code>IOMServer</code>.
   * <p>
   * 
   * @param info the <code>IServerInformation</code> for the <code>IOMServer</code>
   */
  protected void setInfo(IServerInformation info)
  {
    m_info = info;
  }

  /**
   * Returns the <code>IServerSessions</code> for the <code>IOMServer</code>.
   * <p>
   * 
   * @return the <code>IServerSessions</code> for the <code>IOMServer</code>
   */
  protected IServerSessions getSession()
  {
    return m_sessions;
  }

  /**
   * Sets the <code>IServerSessions</code> for the <code>IOMServer</code>.
   * <p>
   * 
   * @param session the <code>IServerSessions</code> for the <code>IOMServer</code>
   */
  protected void setSession(IServerSessions session)
  {
    m_sessions = session;
  }

  /**
   * Returns the <code>IServerLog</code> for the <code>IOMServer</code>.
   * <p>
   * 
   * @return the <code>IServerLog</code> for the <code>IOMServer</code>
   */
  protected IServerLog getLog()
  {
    return m_log;
  }

  /**
   * Sets the <code>IServerLog</code> for the <code>IOMServer</code>.
   * <p>
   * 
   * @param log the <code>IServerLog</code> for the <code>IOMServer</code>
   */
  protected void setLog(IServerLog log)
  {
    m_log = log;
  }
  
  /**
   * Returns the domain associated with this <code>IOMServer</code>.
   * <p>
   * 
   * @return the domain
   */
  protected String getDomain()
  {
    return m_strDomain;
  }

  /**
   * Sets the domain associated with this <code>IOMServer</code>.
   * <p>
   * 
   * @param domain the domain
   */
  protected void setDomain(String domain)
  {
    m_strDomain = domain;
  }
}
