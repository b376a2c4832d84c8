/*
 * Bridges a remote object spawner to local listeners. It registers a CORBA event sink on the
 * spawner's connection point and turns each start, end or fail callback into a SpawnerEvent, which
 * it passes to every registered SpawnerListener. Start and end callbacks also raise or lower the
 * spawner's server count. Registration and removal of the sink follow the spawner's connection
 * state through stateChanged. The fields m_cx, m_connectionPoint, m_spawnerEventsHandle and
 * m_bListenerInitialized hold that registration between initializeSpawnerEventsListener and
 * disposeSpawnerEventsListener.
 */
package com.ralnoro.management.servers.monitor;

import com.ralnoro.iom.ConnectSpawner.IConnectSpawnerAdministration;
import com.ralnoro.iom.ConnectSpawner.IConnectSpawnerAdministrationHelper;
import com.ralnoro.iom.ConnectSpawnerEvents.IConnectSpawnerEventsHelper;
import com.ralnoro.iom.ConnectSpawnerEvents._IConnectSpawnerEventsImplBase;
import com.ralnoro.iom.ObjectSpawner.ISpawnedServer;
import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration;
import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministrationHelper;
import com.ralnoro.iom.ObjectSpawner.ISpawnerInformation;
import com.ralnoro.iom.ObjectSpawner.ISpawnerInformationHelper;
import com.ralnoro.iom.ObjectSpawnerEvents.ISpawnerEventsHelper;
import com.ralnoro.iom.ObjectSpawnerEvents._ISpawnerEventsImplBase;
import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainer;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.management.impl.ModelImpl;
import com.ralnoro.management.servers.ServerConnectionEvent;
import com.ralnoro.management.servers.ServerConnectionListener;
import com.ralnoro.management.servers.ServerConnectionModelInterface;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.services.connection.ConnectionInterface;

import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.SystemException;

/**
 * The <code>SpawnerModel</code> class represents an object spawner component that manages and controls startup
 * and closedown of object servers in response to client requests.
 * It receives notifications from the spawner events.
 *
 */
public class SpawnerModel extends ModelImpl implements SpawnerModelInterface, ServerConnectionListener {

    /** 
     * <code>SpawnerMonitorInterface</code> instance.
     */
    protected SpawnerMonitorInterface m_spawner = null;

    /**
     * <code>ServerConnectionModelInterface</code> instance which monitors the spawner state.
     */
    private ServerConnectionModelInterface m_mdlConnState = null;

    /**
     * Logger handler.
     */
    protected Handler m_handler = null;

    /**
     * <code>ConnectionInterface</code> instance.
     */
    ConnectionInterface m_cx = null;
    
    /**
     * <code>ConnectionPoint</code> instance.
     */
    private ConnectionPoint m_connectionPoint = null;
    
    /**
     * Represents the <code>SpawnerEventsListener</code> handle.
     */
    private int m_spawnerEventsHandle = -1;
    
    /**
     * Indicates whether the underlying <code>SpawnerEventsListener</code> was initialized.
     */
    private boolean m_bListenerInitialized = false;


    /**
     * Creates a valid instance of <code>SpawnerModelInterface</code>.
     * 
     * @param spawner the <code>SpawnerMonitorInterface</code> instance to use
     */
    public SpawnerModel(SpawnerMonitorInterface spawner) {
        // The spawner is cast to ServerInterface here and in every later method, so the object
        // passed must implement both interfaces or a ClassCastException follows.
        m_spawner = spawner;
        m_mdlConnState = ServerFactory.getServerConnectionModel((ServerInterface)spawner);
        // The model subscribes before checking the current state, so any later connect or
        // disconnect reaches stateChanged even when the spawner starts out disconnected.
        m_mdlConnState.addServerConnectionListener(this);

        // State 1 is treated as connected, the same value stateChanged uses to register the sink.
        if (((ServerInterface)spawner).getObjectState() == 1) {
            // The spawner is connected so listen to events
            initializeSpawnerEventsListener();
        }
    }
    

    /**
     * @see SpawnerModelInterface#addSpawnerListener(SpawnerListener)
     */    
    public synchronized void addSpawnerListener(SpawnerListener listener) {
        // The list comes from ModelImpl; add and remove are synchronized on this model, as
        // fireSpawnerEvent is, so a listener cannot be added or removed while another thread is
        // dispatching.
        getListenerList().add(listener);
    }

    /**
     * @see SpawnerModelInterface#removeSpawnerListener(SpawnerListener)
     */
    public synchronized void removeSpawnerListener(SpawnerListener listener) {
        getListenerList().remove(listener);
    }

    /**
     * @see SpawnerModelInterface#fireSpawnerEvent(SpawnerEvent)
     */
    public synchronized void fireSpawnerEvent(SpawnerEvent event) {
        // Dispatch walks a copy because the lock is reentrant: a listener that adds or removes
        // listeners from inside its callback would otherwise change the list this loop is
        // indexing.
        List listenerList = new Vector();
        listenerList.addAll(getListenerList());
        for(int listenerIndex = 0 ; listenerIndex < listenerList.size() ; listenerIndex++) {
            SpawnerListener listener = (SpawnerListener) listenerList.get(listenerIndex);
            
            // The SpawnerEvent constructor rejects any other type, so every event matches one of
            // these three cases.
            switch(event.getType()) {
                case SpawnerEvent.START:                
                    listener.serverStarted(event);
                    break;
                    
                case SpawnerEvent.END:
                    listener.serverEnded(event);
                    break;

                case SpawnerEvent.FAIL:                
                    listener.serverFailed(event);
                    break;
            }
        }
    }

    
    /**
     * @see com.ralnoro.management.servers.ServerConnectionListener#stateChanged(ServerConnectionEvent)
     */
    public void stateChanged(ServerConnectionEvent event) {
        // States other than 0 and 1 fall through both checks and change nothing.
        if (event.getState() == 1) {
            //When the spawner state is connected then instantiate the listener implementations
            initializeSpawnerEventsListener();
        }
        
        if (event.getState() == 0) {
            //When the spawner state is disconnected then dispose the listener implementations
            disposeSpawnerEventsListener();
        }
    }
    
    
    /**
     * Registers a spawner events listener on the spawner's connection point.
     */
    private synchronized void initializeSpawnerEventsListener() {
        // This flag makes repeated connect notifications no-ops until disposeSpawnerEventsListener
        // clears it.
        if (m_bListenerInitialized)
            return;
        
        //No connection available, nothing to listen to
        if (((ServerInterface)m_spawner).getServerConnection() == null ) {
            return;
        }
        
        // The connect spawner test comes first, so a spawner that passes both tests is handled as
        // a connect spawner.
        if (ServerUtil.isConnectSpawner((ServerInterface)m_spawner)) {
            if (((ServerInterface)m_spawner).getServerConnection() == null) {
                return;
            }
            
            // The connection is kept in m_cx so that SpawnerEventsListener.getServerName can later
            // query the same remote object.
            m_cx = (ConnectionInterface) ((ServerInterface)m_spawner).getServerConnection();
            
            org.omg.CORBA.Object obj = m_cx.getObject();
            ConnectSpawnerEventsListener cnspawnerEventsListener = new ConnectSpawnerEventsListener();

            try {
                IConnectSpawnerAdministration cnspawner_admin = IConnectSpawnerAdministrationHelper.narrow(obj);
                 
                String cpidString = IConnectSpawnerEventsHelper.id();
                // The connection point ID is built by parsing the helper's repository ID string in
                // getCPID.
                CP_ID cpid = getCPID(cpidString);
                
                ConnectionPointContainer cpContainer = ConnectionPointContainerHelper.narrow(cnspawner_admin);
                ConnectionPointHolder cpHolder = new ConnectionPointHolder();
                // FindConnectionPoint returns the matching connection point through the holder's
                // value field.
                cpContainer.FindConnectionPoint(cpid,cpHolder);
                
                m_connectionPoint = cpHolder.value;
                IntHolder handleHolder = new IntHolder();
                // Advise registers the sink and hands back a cookie through the IntHolder; the
                // cookie is the only way to remove the sink later with Unadvise.
                m_connectionPoint.Advise(cnspawnerEventsListener,handleHolder);
                m_spawnerEventsHandle = handleHolder.value;
            } catch(SystemException exc) {
                // Only CORBA system exceptions are caught and logged; the method still reaches the
                // flag assignment below.
                getLogger().severe(exc.getLocalizedMessage());
            }
        } else if (ServerUtil.isIOMServer((ServerInterface)m_spawner)) {
            m_cx = (ConnectionInterface) ((ServerInterface)m_spawner).getServerConnection();
            
            org.omg.CORBA.Object obj = m_cx.getObject();

            try {
                ISpawnerAdministration admin = ISpawnerAdministrationHelper.narrow(obj);
                SpawnerEventsListener spawnerEventsListener = new SpawnerEventsListener();
                String cpidString = ISpawnerEventsHelper.id();
                CP_ID cpid = getCPID(cpidString);
    
                ConnectionPointContainer cpContainer = ConnectionPointContainerHelper.narrow(admin);
                ConnectionPointHolder cpHolder = new ConnectionPointHolder();
                cpContainer.FindConnectionPoint(cpid,cpHolder);
                
                m_connectionPoint = cpHolder.value;
                IntHolder handleHolder = new IntHolder();
                m_connectionPoint.Advise(spawnerEventsListener,handleHolder);
                m_spawnerEventsHandle = handleHolder.value;
            } catch(SystemException exc) {
                getLogger().severe(exc.getLocalizedMessage());
            }
        }
        
        // The flag is set even when neither branch ran or registration threw, so no new attempt is
        // made until a disconnect or dispose clears it.
        m_bListenerInitialized = true;
    }
    
    /**
     * Returns the <code>CP_ID</code> of the spawner events listener
     * 
     * @param cpidString the string which represents the <code>CP_ID</code> to return
     * @return <code>CP_ID</code>
     */
    protected CP_ID getCPID(String cpidString) {
        // The string is read at fixed offsets: it must be at least 40 characters, or substring
        // throws StringIndexOutOfBoundsException; a non-hex field throws NumberFormatException.
        CP_ID cpid = null;
        
        // Eight hex digits can exceed Integer.MAX_VALUE, so they are parsed as a long and
        // narrowed: "FFFFFFFF" gives 4294967295L, which casts to the int -1.
        int d1 = (int)Long.parseLong(cpidString.substring(4,12),16);
        // Four hex digits give 0 to 65535, and the cast keeps the low 16 bits: "FFFF" gives 65535,
        // which becomes the short -1.
        short d2 = (short)Integer.parseInt(cpidString.substring(13,17),16);
        short d3 = (short)Integer.parseInt(cpidString.substring(18,22),16);

        byte[] d4 = new byte[8];
        // The first two bytes come from offsets 23–24 and 25–26; each two-digit field is parsed as
        // a short because "FF" is 255, outside byte range, and the cast turns it into -1.
        for (int i= 0;i<2;i++) {
            d4[i] = (byte)Short.parseShort(cpidString.substring(23+(i*2),25+(i*2)),16);
        }
        // The remaining six bytes start at offset 28, one character past the previous field, and
        // fill d4[2] to d4[7] from offsets 28 to 39.
        for (int i = 0;i<6; i++ ) {
            d4[i+2] = (byte)Short.parseShort(cpidString.substring(28+(i*2),30+(i*2)),16);
        }
        
        cpid = new CP_ID(d1,d2,d3,d4);
        
        return cpid;
    }
    

    /**
     * @see com.ralnoro.management.impl.ModelImpl#dispose()
     */
    public void dispose() {
        // The base class is disposed first; the remote sink is then removed and the connection
        // subscription dropped.
        super.dispose();
        
        disposeSpawnerEventsListener();
        
        // The null check and reset make a second dispose call skip the unsubscribe step.
        if (m_mdlConnState != null) {
            m_mdlConnState.removeServerConnectionListener(this);
            m_mdlConnState = null;
        }
    }

    /**
     * Disposes the <code>SpawnerEventsListener</code> 
     */
    private synchronized void disposeSpawnerEventsListener() {
        // The flag is cleared before any early return, so the next connect can register a sink
        // again even when no connection is left to Unadvise.
        m_bListenerInitialized = false;
        
        // Without a connection the method returns before Unadvise, leaving m_connectionPoint and
        // the handle as they were.
        if (((ServerInterface)m_spawner).getServerConnection() == null) {
            return;
        }
        
        // Unadvise is called for the connect spawner and IOM server branches, and only when a
        // connection point was obtained.
        if (ServerUtil.isConnectSpawner((ServerInterface)m_spawner)
                || ServerUtil.isIOMServer((ServerInterface)m_spawner)) {
            if (m_connectionPoint != null) {
                // The handle is the cookie stored from Advise in initializeSpawnerEventsListener.
                m_connectionPoint.Unadvise(m_spawnerEventsHandle);
            }
            // Clearing the reference means a second dispose does not call Unadvise with the same
            // handle again.
            m_connectionPoint = null;
        }
    }
    
    
    /**
     * Listens to the events that are generated from an instance of an object spawner component.  
     */
    class SpawnerEventsListener extends _ISpawnerEventsImplBase {

        /**
         * @see ISpawnerEventsOperations#ServerStart(UUID)
         */
        public void ServerStart(UUID serverID) {
            // The count is changed before the event is fired, so listeners that read
            // getServerCount see the new server already counted.
            m_spawner.incrementServerCount();
            
            SpawnerEvent event = new SpawnerEvent(this,
                                            SpawnerEvent.START,
                                            ServerUtil.convertUUIDToString(serverID),
                                            getServerName(serverID));
            // These callbacks come from the ORB, and fireSpawnerEvent locks the outer model, so
            // they wait for any add or remove in progress.
            fireSpawnerEvent(event);
        }

        /**
         * @see ISpawnerEventsOperations#ServerEnd(UUID)
         */
        public void ServerEnd(UUID serverID) {
            // The count is lowered before listeners are told, matching the order used for
            // ServerStart.
            m_spawner.decrementServerCount();
            
            SpawnerEvent event = new SpawnerEvent(this,
                                            SpawnerEvent.END,
                                            ServerUtil.convertUUIDToString(serverID),
                                            getServerName(serverID));
            fireSpawnerEvent(event);
        }

        /**
         * @see ISpawnerEventsOperations#ServerFailed(String, String)
         */
        public void ServerFailed(String logicalServer, String serverComponent) {
            // A failure carries no UUID, so the event ID is null and the name is the server
            // component string.
            SpawnerEvent event = new SpawnerEvent(this,
                                            SpawnerEvent.FAIL,
                                            null,
                                            serverComponent);
            fireSpawnerEvent(event);
        }
        
        /**
         * Returns the server name related to the server ID passed.
         * 
         * @param serverID server ID to use to retrieve the server name
         */
        private String getServerName(UUID serverID) {
            // Null is returned when there is no connection or the lookup throws, and the event is
            // then fired with a null name.
            String strServerName = null;
            
            if (m_cx != null) {
                org.omg.CORBA.Object obj = m_cx.getObject();
    
                try {
                    ISpawnerInformation info = ISpawnerInformationHelper.narrow(obj);
                    // GetSpawnedServer may raise GenericError, which is logged separately from
                    // CORBA system exceptions.
                    ISpawnedServer spawnedServer = info.GetSpawnedServer(serverID);
                    strServerName = spawnedServer.ServerComponentName();
                } catch(GenericError error) {
                    getLogger().severe(error.getLocalizedMessage());                
                } catch (SystemException exc) {
                    getLogger().severe(exc.getLocalizedMessage());
                }
            }
            
            return strServerName;
        }
        
    }

    
    /**
     * Listens to the events that are generated from an instance of an connect spawner component.  
     */
    class ConnectSpawnerEventsListener extends _IConnectSpawnerEventsImplBase {

        /**
         * @see IConnectSpawnerEventsOperations#ServerStart(UUID)
         */
        public void ServerStart(UUID serverID) {
            // As in the object spawner sink, the count is raised before listeners are notified.
            m_spawner.incrementServerCount();
            
            SpawnerEvent event = new SpawnerEvent(this,
                                            SpawnerEvent.START,
                                            ServerUtil.convertUUIDToString(serverID),
                                            getServerName(serverID));
            fireSpawnerEvent(event);
        }

        /**
         * @see IConnectSpawnerEventsOperations#ServerEnd(UUID)
         */
        public void ServerEnd(UUID serverID) {
            m_spawner.decrementServerCount();
            
            SpawnerEvent event = new SpawnerEvent(this,
                                            SpawnerEvent.END,
                                            ServerUtil.convertUUIDToString(serverID),
                                            getServerName(serverID));
            fireSpawnerEvent(event);
        }

        /**
         * Returns the server name related to the server ID passed.
         * 
         * @param serverID server ID to use to retrieve the server name
         */
        private String getServerName(UUID serverID) {
            // Connect spawner events always carry a null server name, whatever the UUID.
            return null;
        }
        
        /**
         * @see IConnectSpawnerEventsOperations#ServerFailed(String, String)
         */
        public void ServerFailed(String logicalServer, String serverComponent) {
            // The logical server argument is not placed in the event; only the component name is.
            SpawnerEvent event = new SpawnerEvent(this, SpawnerEvent.FAIL, null, serverComponent);
            fireSpawnerEvent(event);
        }

        /**
         * Fires a FAIL event for the given server component.
         */
        public void ServerFailed(String serverComponent) {
            // This single-argument form builds the same FAIL event as the two-argument form above.
            SpawnerEvent event = new SpawnerEvent(this, SpawnerEvent.FAIL, null, serverComponent);
            fireSpawnerEvent(event);
        }
        
    }

}
