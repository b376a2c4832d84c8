package com.ralnoro.management.servers.impl;

import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration;
import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministrationHelper;
import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration_1_1;
import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration_1_1Helper;
import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration_1_1Package.ApplicationServerNameNotFound;
import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration_1_1Package.ObjectSpawnerNoValidServers;
import com.ralnoro.iom.ObjectSpawner.ISpawnerInformation;
import com.ralnoro.iom.ObjectSpawner.ISpawnerInformationHelper;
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
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.servers.ApplicationServerInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.SpawnerInterface;
import com.ralnoro.management.servers.administrator.SpawnerAdministratorInterface;
import com.ralnoro.management.servers.clients.ServerClientInterface;
import com.ralnoro.management.servers.log.ServerLogFilter;
import com.ralnoro.management.servers.log.ServerLogInterface;
import com.ralnoro.management.servers.log.ServerLogUtil;
import com.ralnoro.management.servers.monitor.SpawnerMonitorInterface;
import com.ralnoro.management.servers.options.ServerOptionInterface;
import com.ralnoro.management.servers.options.impl.IOMServerOptionImpl;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.util.MetaServerConnection;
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

/**
 * ServerImpl implementation for ObjectSpawnerImpl.
 *
 */
public class ObjectSpawnerImpl extends ServerImpl
    implements SpawnerInterface, SpawnerAdministratorInterface, SpawnerMonitorInterface {
    private ServerInterface[] m_serverArray = new ServerInterface[0];
    private SpawnerInterface m_spawner = null;
    private ISpawnerAdministration m_admin = null;
    private ISpawnerAdministration_1_1 m_spawnerAdmin = null;
    private ISpawnerInformation m_info = null;
    private IServerAdministration m_serverAdmin = null;
    private IServerInformation m_serverInfo = null;
    private String m_strServerState = "Unknown"; //$NON-NLS-1$
    private ServerClientInterface[] m_clientArray = new ServerClientInterface[0];
    private ServerLogInterface m_logServer = null;
    private IServerLog m_serverLog = null;
    private ServerOptionInterface[] m_optionArray = new ServerOptionInterface[0];
    protected Logger m_spawnerLogger = Logger.getLogger("com.ralnoro.management.servers.impl.ObjectSpawnerImpl"); //$NON-NLS-1$
    private ConnectionFactoryConfiguration m_cxfConfig = null;
    private ConnectionInterface m_cx = null;
    private int m_intServerCount = 0;

    private static WAdminResource m_bundle =
        new WAdminResource(ObjectSpawnerImpl.class);

    /**
     * Constructs an ObjectSpawnerImpl object.
     * 
     * @param metaConn The MetaServerConnection representing the metadata API connection 
     * 				    used for connections to the metadata server.
     * @param ID The ID of the server.
     * @param serverParms The Properties object representing any server-specific parameters.
     * @param user The UserContextInterface representing the user of the system.
     */
    public ObjectSpawnerImpl(MetaServerConnection metaConn,
        String ID,
        Properties serverParms,
        UserContextInterface user) {
        super(metaConn, ID, serverParms, user);

        initialize(metaConn);
    }

    /**
     * Constructs an ObjectSpawnerImpl object.
     * 
     * @param metaConn The MetaServerConnection representing the metadata API connection 
     * 				    used for connections to the metadata server.
     * @param ID The ID of the server.
     * @param hostID The ID of the metadata host object this server is running on.
     * @param serverParms The Properties object representing any server-specific parameters.
     * @param user The UserContextInterface representing the user of the system.
     */
    public ObjectSpawnerImpl(MetaServerConnection metaConn,
        String ID,
        String hostID,
        Properties serverParms,
        UserContextInterface user) {
        super(metaConn, ID, hostID, serverParms, user);

        initialize(metaConn);
    }

    /**
     * Initializes the server and update any additional values in the object.
     * 
     * @param metaConn The MetaServerConnection representing the metadata API connection 
     * 				    used for connections to the metadata server.
     */
    private void initialize(MetaServerConnection metaConn) {
        // Metadata is loaded only when both a connection and an ID exist. Otherwise the object
        // starts with an empty server list.
        if ((metaConn != null) && (getID() != null)) {
            initializeMetadata();
        }
    }

    /**
     * Initialize the server metadata.
     * 
     */
    protected void initializeMetadata() {
        try {
            // The store lookup can return null when the server definition has not been loaded yet.
            // The metadata query below is the fallback for that case.
            ServerComponent server = (ServerComponent) MetadataFactory.getStore().getObject(getID());

            if (server == null) {
                // If our metadata doesn't reflect the server def, then use
                // advanced GetMetadata to get the server definition
                String strTemplate = "<TEMPLATES><ServerComponent><UsedByComponents/><SoftwareTrees/></ServerComponent><Tree><Members/></Tree></TEMPLATES>"; //$NON-NLS-1$
                String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + getID() + "']\" />"; //$NON-NLS-1$ //$NON-NLS-2$
                String strOptions = strTemplate + strXMLSelect;
                // metadata query flags
                int flags = 8604;

                List<?> objectList =
                    MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(),
                        getMetaConnection().getReposId(),
                        "ServerComponent", //$NON-NLS-1$
                        flags,
                        strOptions,
                        true);
                // An empty result leaves server null, and the spawner keeps its defaults.
                if (objectList.size() > 0) {
                    server = (ServerComponent) objectList.get(0);
                }
            }

            if (server == null) {
                return;
            }
            List<?> usedbyComponentsList = server.getUsedByComponents();
            for (int compIndex = 0; compIndex < usedbyComponentsList.size(); compIndex++) {
                ServerComponent component = (ServerComponent) usedbyComponentsList.get(compIndex);
                // Only components defined on this spawner's host are collected. The server map key
                // combines the component FQID with the host ID, so the same component on another
                // host is a separate entry.
                if (ServerUtil.serverContainsHost(component, getHostID())) {
                    ServerInterface s =
                        (ServerInterface) ServerFactory.getServers().get(ServerUtil.getServerMapKey(component.getFQID(), getHostID()));
                    // An existing server from the factory map is reused. A new one is created only
                    // for the four class identifiers that addServer accepts. Other unmapped
                    // components are skipped.
                    if ((s == null)
                        && ((component.getClassIdentifier().equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c")) //$NON-NLS-1$
                            || (component.getClassIdentifier().equalsIgnoreCase("620963ee-32bf-4128-bf5f-4b0df8ff90eb")) //$NON-NLS-1$
                            || (component.getClassIdentifier().equalsIgnoreCase("510A5F10-8E07-44AC-942B-EFB5A4782A39")) //$NON-NLS-1$
                            || (component.getClassIdentifier().equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c")))) { //$NON-NLS-1$

                        s =
                            ServerFactory.newServer(getMetaConnection(), component.getFQID(), getHostID(),
                                component.getClassIdentifier(), null, getUserContext());
                    }
                    if (s != null) {
                        addServer(s);
                    }
                }
            }

            // The object state is set only after the server list is built. The loop below compares
            // the state of each server's spawner with 0, so this spawner has to stop being in
            // state 0 before that check.
            setObjectState(1);

            // Rather than set a single field like 'Spawner', loop through all servers
            // and set appropriately
            for (int serverIndex = 0; serverIndex < getServers().length; serverIndex++) {
                ServerInterface s = getServers()[serverIndex];
                if (s.getSpawner() != null) {
                    if (s.getSpawner().getObjectState() == 0) {
                        s.setSpawner(this);
                    }
                }
            }
        } catch (ServerException exc) {
            // Metadata and remote failures are only logged, not rethrown. A constructor call
            // therefore always completes, possibly with a partial server list.
            logServerException(exc);
        } catch (MdException exc) {
            logServerException(exc);
        } catch (RemoteException exc) {
            logServerException(exc);
        }
    }

    /**
     * Connects to the server. If the server is connected, does nothing.
     *
     * @exception ServerException Connecting to the server failed.
     */
    public void connect() throws ServerException {
        if (isConnected()) {
            return;
        }

        boolean bContainsOperator = false;
        String strHost = getHost();
        int port = -1;
        String strDomain = null;
        String strAuthType = null;

        // Only the first connection whose protocol is "Operator" (any case) is used. Its port,
        // domain and authentication type configure the bridge server. If none matches, port stays
        // -1 and the check below throws.
        for (int connIndex = 0; connIndex < getConnections().length; connIndex++) {
            com.ralnoro.management.servers.connections.ConnectionInterface conn = getConnections()[connIndex];
            // Use the Operator connection
            if (conn.getApplicationProtocol().equalsIgnoreCase("Operator")) { //$NON-NLS-1$
                bContainsOperator = true;
                port = conn.getPort();
                strDomain = conn.getAuthenticationDomain();
                strAuthType = conn.getAuthenticationType();
                break;
            }
        }

        // Without an Operator connection there is no port to reach the spawner, so connecting
        // stops here with a localized message.
        if (!bContainsOperator) {
            throw logServerException(m_bundle.getString("ObjectSpawnerImpl.NoOperatorConnection.txt")); //$NON-NLS-1$
        }

        Server bridgeServer = new BridgeServer("00000000-0000-0000-0000-000000000000", strHost, port);
        bridgeServer.setDomain(strDomain);

        ConnectionInterface cx = null;
        UserContextInterface user = getUserContext();
        UserIdentityInterface userIdentity = null;

        // Create connection
        try {
            // The authentication type comes from the first "Operator" connection found above. A
            // null type takes the user-and-password branch.
            if ((strAuthType != null) && (strAuthType.equalsIgnoreCase("IWA"))) { //$NON-NLS-1$
                // IWA uses the Negotiate security package instead of a user name and password
                bridgeServer.setSecurityPackage("Negotiate"); //$NON-NLS-1$

                // m_cxfConfig is kept in a field because disconnect() looks up the same factory
                // with it to shut that factory down.
                m_cxfConfig = new ManualConnectionFactoryConfiguration(bridgeServer);
                PlatformConnectionFactoryInterface cxf =
                    PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);

                Credential cred = SecurityPackageCredential.getInstance();
                cx = cxf.getConnection(cred);
            } else {
                m_cxfConfig = new ManualConnectionFactoryConfiguration(bridgeServer);
                PlatformConnectionFactoryInterface cxf =
                    PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);

                // The password branch needs credentials from the user's authentication server. A
                // null identity stops the connect before any connection is opened, so m_cx stays
                // null.
                userIdentity = user.getAuthServer().generatePassword(null);
                if (userIdentity == null) {
                    throw logServerException(m_bundle.getString("ServerImpl.NoCredentials.txt")); //$NON-NLS-1$
                }

                String strUser = (String) userIdentity.getPrincipal();
                String strPassword = (String) userIdentity.getCredential();

                cx = cxf.getConnection(strUser, strPassword, strDomain);
            }

            // Storing the connection first matters: m_cx is read on the next line, and
            // isConnected() reports true from here on, even if the narrow calls below throw.
            setServerConnection(cx);
            // Each narrow call below views the same remote object through a different interface.
            // Every later operation depends on which of these fields it uses.
            org.omg.CORBA.Object obj = m_cx.getObject();
            m_admin = ISpawnerAdministrationHelper.narrow(obj);
            m_spawnerAdmin = ISpawnerAdministration_1_1Helper.narrow(obj);
            m_info = ISpawnerInformationHelper.narrow(obj);
            m_serverAdmin = IServerAdministrationHelper.narrow(obj);
            m_serverInfo = IServerInformationHelper.narrow(obj);
            m_serverLog = IServerLogHelper.narrow(obj);
        } catch (ConnectionFactoryException exc) {
            throw logServerException(exc);
        } catch (ServiceException exc) {
            throw logServerException(exc);
        } catch (RemoteException exc) {
            throw logServerException(exc);
        } catch (SystemException exc) {
            throw logServerException(exc);
        }

        // The events fire only after every interface has been narrowed. A failure above throws
        // before any listener is told.
        fireServerConnectedChanged();
        fireServerStateChanged();
    }

    /**
     * Disconnects from the server. If the server is not connected, does nothing.
     *
     * @exception ServerException Disconnecting from the server failed.
     */
    public void disconnect() throws ServerException {
        if (!isConnected()) {
            return;
        }

        ConnectionFactoryAdminInterface admin = null;

        try {
            PlatformConnectionFactoryInterface cxf =
                PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);
            admin = cxf.getAdminInterface();
        } catch (ConnectionFactoryException exc) {
            throw logServerException(exc);
        } finally {
            // This runs in the finally block, so the connection is closed and listeners are told
            // it is gone even when the factory lookup above fails and its exception is thrown.
            if (m_cx != null) {
                m_cx.close();
                m_cx = null;

                // cleanupUponLostConnection() runs only after m_cx is cleared. That way
                // isConnected() already reports false when the change events fire.
                cleanupUponLostConnection();
            }

            // admin is still null if the factory lookup threw, so shutdown is skipped in that
            // case.
            if (admin != null) {
                admin.shutdown();
            }
        }
    }

    /**
     * Checks if the server is currently connected.
     * 
     * @return Flag indicating if the server is connected (true) or not (false).
     */
    public boolean isConnected() {
        // Connected means only that a connection object is held. The remote side is not contacted.
        return (getServerConnection() != null);
    }

    /**
     * Checks if the user has enough access rights to perform administrative tasks.
     *
     * @return Flag indicating if the user has administrative access (true) or not (false).
     * 
     * @exception ServerException Access rights checking failed.
     * @exception IllegalStateException Not connected to server.
     */
    public boolean isAdministrator() throws ServerException {
        boolean bIsAdmin = false;

        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to server!"); //$NON-NLS-1$
        }

        // A connection without an information interface is treated as not administrative instead
        // of as an error.
        if (m_serverInfo == null) {
            return bIsAdmin;
        }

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
     * Starts the server.
     *
     * @exception ServerException Starting the server failed.
     */
    public void start() throws ServerException {
        // The spawner cannot be started through this interface, so this call always throws.
        throw new ServerException("Spawner does not support 'start'!"); //$NON-NLS-1$
    }

    /**
     * Stops the server.
     *
     * @exception ServerException Stopping the server failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public void stop() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
        }

        try {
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
     * 'Pauses' the server.
     *
     * @exception ServerException Pausing the server failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public void pause() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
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
     * 'Resumes' the server.
     *
     * @exception ServerException Resuming the server failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public void resume() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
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
     * 'Quiesces' the server.
     *
     * @exception ServerException Quiescing the server failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public void quiesce() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
        }

        try {
            // Quiescing uses a deferred stop, as opposed to the immediate StopServer used by
            // stop().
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
     * Refreshes this spawner.
     *
     * @exception ServerException Refreshing the spawner failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public void refresh() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
        }

        try {
            m_admin.Refresh();
        } catch (GenericError error) {
            throw logServerException(error);
        } catch (SystemException exc) {
            throw logServerException(exc);
        }
    }

    /**
     * Refreshes a particular server launched by this spawner.
     *
     * @param server The ServerInterface representing the server.
     * 
     * @exception ServerException Refreshing the server failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public void refresh(ApplicationServerInterface server) throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
        }

        try {
            // The server is addressed by its name. The spawner raises
            // ApplicationServerNameNotFound if it does not know that name.
            m_spawnerAdmin.RefreshApplicationServer(server.getName(), true);
        } catch (ApplicationServerNameNotFound exc) {
            throw logServerException(exc);
        } catch (ObjectSpawnerNoValidServers exc) {
            throw logServerException(exc);
        } catch (GenericError error) {
            throw logServerException(error);
        } catch (SystemException exc) {
            throw logServerException(exc);
        }
    }

    /**
     * Clears the credential cache.
     *
     * @exception ServerException Clearing the credential cache failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public void clearCredentials() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
        }

        try {
            m_serverAdmin.CacheFlush();
        } catch (GenericError error) {
            throw logServerException(error);
        } catch (SystemException exc) {
            throw logServerException(exc);
        }
    }

    /**
     * Resets performance counters.
     *
     * @exception ServerException Resetting performance counters failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public void resetCounters() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
        }

        try {
            m_serverAdmin.ResetPerformanceCounters();
        } catch (GenericError error) {
            throw logServerException(error);
        } catch (SystemException exc) {
            throw logServerException(exc);
        }
    }

    /**
     * Pings the server at the given interval until it responds, or until the timeout has been reached.
     *
     * @param interval The polling interval in msec.
     * @param timeout The timeout interval in msec.
     * 
     * @exception ServerException Polling the server failed.
     */
    public void poll(int interval, int timeout) throws ServerException {
        // interval and timeout are in milliseconds.
        ServerUtil.pollIOMServer(this, interval, timeout);
    }

    /**
     * This method needs to be called when the server connection is lost to clean up resources.
     */
    protected void cleanupUponLostConnection() {
        // The connection field is cleared before the events fire, so listeners see isConnected()
        // as false. The server state becomes unknown instead of keeping a stale value.
        setServerConnection(null);
        fireServerConnectedChanged();

        fireUnknownServerStateChanged();
    }

    /**
     * Returns the state of the server.
     *
     * @return The String representing the state of the server.
     * 
     * @exception ServerException Retrieving the server state failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public String getState() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
        }

        // When the caller is not an administrator, or no information interface is available, the
        // last cached state is returned. Before any successful read, that is "Unknown".
        if (!isAdministrator()) {
            return m_strServerState;
        }

        if (m_serverInfo == null) {
            return m_strServerState;
        }

        try {
            // Only the "value" column of the IOM.ServerState category is requested, so exactly one
            // attribute sequence is expected in lists[0].
            IFilteredList list = m_serverInfo.UseCategory("Information", "IOM.ServerState"); //$NON-NLS-1$ //$NON-NLS-2$

            String strColumns = new String("value"); //$NON-NLS-1$
            AnySeqHolder attrs = new AnySeqHolder();
            list.GetAttributes(strColumns, attrs);

            Any[] attrsArray = attrs.value;

            Object[] lists = new Object[1];

            try {
                for (int i = 0; i < attrsArray.length; i++) {
                    Any anyValue = attrsArray[i];
                    TypeCode typecode = anyValue.type();

                    TCKind kind = typecode.kind();
                    int kindType = kind.value();
                    // Only aliased sequence types are recognized. Any attribute of another kind
                    // leaves its slot in lists null.
                    if (kindType == TCKind._tk_alias) {
                        if (typecode.name().equals(StringSeqHelper.type().name())) {
                            lists[i] = StringSeqHelper.extract(anyValue);
                        } else if (typecode.name().equals(AnySeqHelper.type().name())) {
                            lists[i] = AnySeqHelper.extract(anyValue);
                        } else if (typecode.name().equals(BooleanSeqHelper.type().name())) {
                            lists[i] = BooleanSeqHelper.extract(anyValue);
                        }
                    }
                }

                // If the value column did not arrive as an Any sequence, this cast throws. If
                // several values are strings, the last one wins.
                Any[] valuesArray = (Any[]) lists[0];
                for (int valueIndex = 0; valueIndex < valuesArray.length; valueIndex++) {
                    Any any = valuesArray[valueIndex];
                    Object anyObj = ServerUtil.convertAnyToObject(any);
                    if (anyObj instanceof String) {
                        m_strServerState = (String) anyObj;
                    }
                }
            } catch (BadKind error) {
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
     * Returns the list of clients connected to the server.
     *
     * @return The ServerClientInterface[] representing the list of clients connected to the server.
     * 
     * @exception ServerException Retrieving the list of clients failed.
     * @exception IllegalStateException Not connected to server.
     */
    public ServerClientInterface[] getServerClients() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to server!"); //$NON-NLS-1$
        }

        // Without both interfaces the cached client array is returned. It is either empty or
        // whatever was last fetched or set.
        if ((m_serverAdmin == null) || (m_serverInfo == null)) {
            return m_clientArray;
        }

        try {
            StringSeqHolder clients = new StringSeqHolder();
            StringSeqHolder clientHosts = new StringSeqHolder();
            DateTimeSeqHolder enterTimes = new DateTimeSeqHolder();

            m_serverAdmin.ListClients(clients, clientHosts, enterTimes);

            String[] clientsArray = clients.value;
            String[] clientHostsArray = clientHosts.value;
            long[] enterTimesArray = enterTimes.value;

            // The three sequences returned by ListClients are parallel arrays indexed by client.
            // The client count sets the size, and a shorter host or time array would throw.
            m_clientArray = new ServerClientInterface[clientsArray.length];

            for (int index = 0; index < clientsArray.length; index++) {
                String strUser = clientsArray[index];
                String strHost = clientHostsArray[index];
                Calendar cdr = Calendar.getInstance();
                // The calendar is set to GMT before the CORBA time is converted into it, so the
                // stored entry time does not depend on the local default zone.
                cdr.setTimeZone(TimeZone.getTimeZone("GMT")); // default //$NON-NLS-1$
                DateConverter.corbaToJava(enterTimesArray[index], cdr);

                ServerClientInterface client = ServerFactory.newServerClient(this, strUser);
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
     * Sets the list of clients connected to the server as a cache.
     *
     * @param clients The ServerClientInterface[] representing the list of clients connected to the server.
     */
    public void setServerClients(ServerClientInterface[] clients) {
        // The array is stored as given, and later calls that cannot reach the server return this
        // same array.
        m_clientArray = clients;
    }

    /**
     * Returns the current server log for the server.
     *
     * @param filter A ServerLogFilter representing the filter values to 
     * 				  apply to the current server log.
     * 
     * @return The ServerLogInterface representing the current server log.
     * 
     * @exception ServerException Retrieving the server log failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public ServerLogInterface getServerLog(ServerLogFilter filter) throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
        }

        // Without a log interface the cached log from setServerLog is returned, which may be null.
        if (m_serverLog == null) {
            return m_logServer;
        }

        return ServerLogUtil.getServerLog(this, filter, m_serverLog, getHostID(), getLogger());
    }

    /**
     * Sets the log of the server as a cache.
     *
     * @param log The ServerLogInterface representing the log of the server.
     */
    public void setServerLog(ServerLogInterface log) {
        m_logServer = log;
    }

    /**
     * Returns the list of operator-configurable options for the server from the server.
     *
     * @return The ServerOptionInterface[] representing the list of operator-configurable options
     * 			for the server.
     * 
     * @exception ServerException Retrieving the list of server options failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public ServerOptionInterface[] getServerOptions() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
        }

        try {
            List<ServerOptionInterface> optionList = new Vector<ServerOptionInterface>();

            // Options are collected from every category the server lists. An empty filter string
            // is passed so all entries in each category are returned.
            String[] categoriesArray = m_serverInfo.ListCategories();
            for (int catIndex = 0; catIndex < categoriesArray.length; catIndex++) {
                String strCategory = categoriesArray[catIndex];

                IFilteredList list = m_serverInfo.UseCategory(strCategory, ""); //$NON-NLS-1$

                String strColumns = new String("name description writeable value"); //$NON-NLS-1$
                AnySeqHolder attrs = new AnySeqHolder();
                list.GetAttributes(strColumns, attrs);

                Any[] attrsArray = attrs.value;

                // lists has one slot per requested column, in request order: name, description,
                // writeable, value. The casts below depend on that order.
                Object[] lists = new Object[attrsArray.length];

                try {
                    for (int i = 0; i < attrsArray.length; i++) {
                        Any anyValue = attrsArray[i];
                        TypeCode typecode = anyValue.type();

                        TCKind kind = typecode.kind();
                        int kindType = kind.value();
                        if (kindType == TCKind._tk_alias) {
                            if (typecode.name().equals(StringSeqHelper.type().name())) {
                                lists[i] = StringSeqHelper.extract(anyValue);
                            } else if (typecode.name().equals(AnySeqHelper.type().name())) {
                                lists[i] = AnySeqHelper.extract(anyValue);
                            } else if (typecode.name().equals(BooleanSeqHelper.type().name())) {
                                lists[i] = BooleanSeqHelper.extract(anyValue);
                            }
                        }
                    }

                    String[] namesArray = (String[]) lists[0];
                    String[] descsArray = (String[]) lists[1];
                    boolean[] writeableArray = (boolean[]) lists[2];
                    Any[] valuesArray = (Any[]) lists[3];
                    // The value column drives the loop. The other three columns are expected to be
                    // at least as long.
                    for (int valueIndex = 0; valueIndex < valuesArray.length; valueIndex++) {
                        String strName = namesArray[valueIndex];
                        String strDesc = descsArray[valueIndex];
                        boolean bWriteable = writeableArray[valueIndex];
                        String strValue = ""; //$NON-NLS-1$

                        Any any = valuesArray[valueIndex];
                        Object anyObj = ServerUtil.convertAnyToObject(any);
                        // The SQL type defaults to VARCHAR and is replaced by the most specific
                        // match. Dates are passed on as epoch milliseconds in string form, for
                        // example a Date at 1000 ms after the epoch becomes "1000".
                        int iType = java.sql.Types.VARCHAR;

                        if (anyObj instanceof Integer) {
                            iType = java.sql.Types.INTEGER;
                        }
                        if (anyObj instanceof Boolean) {
                            iType = java.sql.Types.BOOLEAN;
                        }
                        if (anyObj instanceof Date) {
                            iType = java.sql.Types.DATE;
                            anyObj = new Long(((Date) anyObj).getTime());
                        }
                        // A null converted value throws NullPointerException here and ends the
                        // whole options read.
                        strValue = anyObj.toString();

                        ServerOptionInterface option = ServerFactory.newServerOption(this, strName, iType, strValue);
                        option.setDesc(strDesc);
                        option.setIsWriteable(bWriteable);

                        optionList.add(option);
                        // The option is added to the list before its category and info are set.
                        // Only IOMServerOptionImpl instances carry them, and they are needed to
                        // write the option back through the same information interface.
                        if (option instanceof IOMServerOptionImpl) {
                            ((IOMServerOptionImpl) option).setCategory(strCategory);
                            ((IOMServerOptionImpl) option).setInfo(m_serverInfo);
                        }
                    }
                } catch (BadKind error) {
                    throw logServerException(error);
                }
            }

            // The cached option array is replaced only when every category was read without error.
            // A failure partway through keeps the previous cache.
            m_optionArray = optionList.toArray(new ServerOptionInterface[0]);

        } catch (GenericError error) {
            throw logServerException(error);
        } catch (SystemException exc) {
            throw logServerException(exc);
        }

        return m_optionArray;
    }

    /**
     * Sets the list of server options for the server as a cache.
     *
     * @param options The ServerOptionInterface[] representing The list of server options for the spawner.
     */
    public void setServerOptions(ServerOptionInterface[] options) {
        m_optionArray = options;
    }

    /**
     * Check the current state of the server by performing a simple validation.
     *
     * @exception ServerValidatorException Simple validation failed.
     */
    public void validateSimple() throws ServerValidatorException {
        // Validation is not supported for a spawner. Both validate methods always throw, with
        // level 1 and the validation kind.
        throw logServerValidatorException("Spawner does not support 'validation'!", "Simple", //$NON-NLS-1$ //$NON-NLS-2$
            1);
    }

    /**
     * Check the current state of the server by performing an extended validation.
     *
     * @exception ServerValidatorException Extended validation failed.
     */
    public void validateExtended() throws ServerValidatorException {
        throw logServerValidatorException("Spawner does not support 'validation'!", "Extended", //$NON-NLS-1$ //$NON-NLS-2$
            1);
    }

    /**
     * Returns the list of servers launched by this spawner.
     *
     * @return The ServerInterface[] representing the list of servers launched by this spawner.
     */
    public ServerInterface[] getServers() {
        return m_serverArray;
    }

    /**
     * Adds a server to the list of servers launched by this spawner.
     *
     * @param server The ServerInterface representing the server to add to the list of 
     * 					workspace servers.
     * 
     * @exception ServerException Adding the server to the list failed.
     */
    public void addServer(ServerInterface server) throws ServerException {
        // The type and host checks apply only to servers whose object state is 1. Servers in any
        // other state are appended without validation.
        if (server.getObjectState() == 1) {
            // Server must be of IOM server class
            if ((!server.getType().equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c")) && //$NON-NLS-1$
                (!server.getType().equalsIgnoreCase("620963ee-32bf-4128-bf5f-4b0df8ff90eb")) && //$NON-NLS-1$
                (!server.getType().equalsIgnoreCase("510A5F10-8E07-44AC-942B-EFB5A4782A39")) && //$NON-NLS-1$
                (!server.getType().equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c"))) { //$NON-NLS-1$
                throw new ServerException(
                    "Spawner only spawns workspace, pooled workspace, activity based management and stored process servers!"); //$NON-NLS-1$
            }

            // Server must run on the spawner's host
            String strSpawnerHost = getHost();
            String strServerHost = server.getHost();

            // The host names are compared without regard to case. A null spawner host throws
            // NullPointerException here instead of a ServerException.
            if (!strSpawnerHost.equalsIgnoreCase(strServerHost)) {
                throw new ServerException("Spawner only spawns servers on the same host!"); //$NON-NLS-1$
            }
        }

        // Add server
        ServerInterface[] serverArray = new ServerInterface[m_serverArray.length + 1];
        for (int serverIndex = 0; serverIndex < m_serverArray.length; serverIndex++) {
            ServerInterface s = m_serverArray[serverIndex];
            serverArray[serverIndex] = s;
        }
        serverArray[serverArray.length - 1] = server;

        m_serverArray = serverArray;
    }

    /**
     * Removes a server to the list of servers launched by this spawner.
     *
     * @param server The ServerInterface representing the server to remove from the list of 
     * 					workspace servers.
     * 
     * @exception ServerException Removing the server from the list failed.
     */
    public void removeServer(ServerInterface server) throws ServerException {
        // Verify server is in array
        boolean bContainsServer = false;

        for (int serverIndex = 0; serverIndex < m_serverArray.length; serverIndex++) {
            ServerInterface s = m_serverArray[serverIndex];
            // Membership is tested by reference identity, not equals(), so an equal but distinct
            // server object counts as absent.
            if (s == server) {
                bContainsServer = true;
                break;
            }
        }

        if (!bContainsServer) {
            throw new ServerException("Server is not on list - cannot remove!"); //$NON-NLS-1$
        }

        // Make a new array
        ServerInterface[] serverArray = new ServerInterface[m_serverArray.length - 1];
        int index = -1;
        for (int serverIndex = 0; serverIndex < m_serverArray.length; serverIndex++) {
            ServerInterface s = m_serverArray[serverIndex];
            if (s != server) {
                // The pre-increment makes the first kept server land at index 0, because index
                // starts at -1.
                serverArray[++index] = s;
            }
        }

        m_serverArray = serverArray;
    }

    /**
     * Returns the server count of the spawner from the server.
     *
     * @return The server count of the spawner from the server.
     * 
     * @exception ServerException Retrieving the server count of the spawner failed.
     * @exception IllegalStateException Not connected to spawner.
     */
    public int getServerCount() throws ServerException {
        if (!isConnected()) {
            throw new IllegalStateException("Not yet connected to spawner!"); //$NON-NLS-1$
        }

        // serverFilter - empty String means all servers
        String strServerFilter = new String();

        // logicalServerName holds the name of the logical spawner
        StringSeqHolder strSHLogicalServers = new StringSeqHolder();

        // serverComponentID holds the name of the server component
        StringSeqHolder strSHServerComponents = new StringSeqHolder();

        // sasServerClassID holds the class ID of the server
        UUIDSeqHolder uuidSHServerClasses = new UUIDSeqHolder();

        // processOwner holds the user id that spawned the server
        StringSeqHolder strSHProcessOwners = new StringSeqHolder();

        // serverID holds the unique identifier of the server component
        UUIDSeqHolder uuidSHServerIDs = new UUIDSeqHolder();

        try {
            m_info.ListLaunchedServers(strServerFilter, strSHLogicalServers, strSHServerComponents,
                uuidSHServerClasses, strSHProcessOwners, uuidSHServerIDs);
        } catch (GenericError error) {
            throw logServerException(error);
        } catch (SystemException exc) {
            throw logServerException(exc);
        }

        // The count is the length of the server component sequence returned for an empty filter,
        // which covers every launched server. It overwrites any value changed by the increment and
        // decrement calls.
        m_intServerCount = strSHServerComponents.value.length;

        return m_intServerCount;
    }

    /**
     * Increments the server count of the spawner as a cache.
     */
    public void incrementServerCount() {
        // This only adjusts the local cached count and contacts no server. There is no lower
        // bound, so decrementing past zero gives negative values.
        m_intServerCount++;
    }

    /**
     * Decrements the server count of the spawner as a cache.
     */
    public void decrementServerCount() {
        m_intServerCount--;
    }

    /**
     * Returns the spawner launching this object.
     *
     * @return The SpawnerInterface representing the spawner launching this object.
     */
    public SpawnerInterface getSpawner() {
        return m_spawner;
    }

    /**
     * Sets the spawner launching this object.
     *
     * @param spawner The SpawnerInterface representing The spawner launching this object.
     */
    public void setSpawner(SpawnerInterface spawner) {
        m_spawner = spawner;
    }

    /**
     * Returns the connection to the server.
     *
     * @return The Object representing the connection to the server.
     */
    public Object getServerConnection() {
        return m_cx;
    }

    /**
     * Sets the connection to the server.
     *
     * @param connection The Object representing the connection to the server.
     */
    public void setServerConnection(Object connection) {
        // null is accepted and means disconnected. Any other object must be a ConnectionInterface,
        // because m_cx is typed that way and isConnected() relies on it.
        if ((connection != null) && (!(connection instanceof ConnectionInterface))) {
            throw new IllegalArgumentException("Argument 'connection' should be of type ConnectionInterface!"); //$NON-NLS-1$
        }

        m_cx = (ConnectionInterface) connection;
    }
}
