/*
 * Manages a server that is reached through a connect spawner. connect() replaces the assigned
 * spawner with a private copy whose state callbacks drive this server, connects that copy, caches
 * its connection, and refuses to stay connected unless the spawner reports administrator rights.
 * getLaunchedServers asks the spawner over CORBA which servers it has started and turns each entry
 * into a new spawned-server object; getSpawnedSingleServerArray narrows that list to the servers
 * named like this one. The cached spawner connection is shared by connect, disconnect and
 * getLaunchedServers, and the last built server array is kept for getSpawnedServers. A spawner
 * must be set before connect is called.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.iom.ConnectSpawner.IConnectSpawnerInformation;
import com.ralnoro.iom.ConnectSpawner.IConnectSpawnerInformationHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.management.servers.ConnectSpawnedServerInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.SpawnerInterface;
import com.ralnoro.management.servers.administrator.ServerAdministratorInterface;
import com.ralnoro.management.servers.administrator.ServerStateEvent;
import com.ralnoro.management.servers.administrator.ServerStateModelInterface;
import com.ralnoro.management.servers.monitor.SpawnerEvent;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.omg.CORBA.SystemException;

/********************************************************************************************
 * Management B/L Object Model
 *
 * ConnectSpawnedServerImpl.java: base implementation for a server spawned by a connect spawner.
 *
 *******************************************************************************************/
public abstract class ConnectSpawnedServerImpl extends ServerImpl implements ConnectSpawnedServerInterface
{
    /****************************************************************************************
     * member variables
     ****************************************************************************************/
    private ConnectionInterface m_cx = null;
    /**
     * Holds the copy made by connect and used for later connection and state calls; it stays null
     * until connect runs, and while it is null isConnected falls back to the base class.
     */
    private SpawnerInterface m_spawner = null;
    /**
     * Keeps the spawner that was assigned before connect, after setSpawner has swapped in the
     * copy.
     */
    private SpawnerInterface m_origSpawner = null;
    private static WAdminResource bundle = new WAdminResource(ConnectSpawnedServerImpl.class);
    /**
     * Starts empty and is replaced by getLaunchedServers or setSpawnedServers.
     */
    private ConnectSpawnedServerInterface[] m_spawnedServerArray =	new ConnectSpawnedServerInterface[0];

    /****************************************************************************************
     * constructor
     ****************************************************************************************/
    public ConnectSpawnedServerImpl(MetaServerConnection metaConn, String ID, Properties serverParms, UserContextInterface user)
    {
        super(metaConn, ID, serverParms, user);
    }

    public ConnectSpawnedServerImpl(MetaServerConnection metaConn, String ID, String hostID, Properties serverParms, UserContextInterface user)
    {
        super(metaConn, ID, hostID, serverParms, user);
    }

    /****************************************************************************************
     * connect
     ****************************************************************************************/
    public void connect() throws ServerException
    {
        // the spawner must already be set by now.
        m_origSpawner = getSpawner();
        // A missing spawner stops connect before anything is copied or connected, so no events are
        // fired.
        if (m_origSpawner == null)
        {
            throw logServerException(bundle.getString("SpawnedServerImpl.ServerNotAssociatedToSpawner.txt"));
        }
        // The copy reports its state changes to this server and disconnects it when it stops, so
        // it must replace the original before it is connected below.
        m_spawner = copySpawner (m_origSpawner);
        setSpawner (m_spawner);
        // Hangs the spawner's logger under this server's logger and sends its records to the
        // parent's handlers; it runs with privileges because changing a logger's parent can be
        // checked by a security manager.
        PrivilegedAction action = new PrivilegedAction()
        {
            public Object run()
            {
                getSpawner().getLogger().setParent(getLogger());
                getSpawner().getLogger().setUseParentHandlers(true);
                return null;
            }
        };
        try
        {
            AccessController.doPrivileged(action);
        }
        catch (SecurityException exc)
        {
            // A refused permission is only logged, so connect goes on and the spawner keeps its
            // own logging.
            logServerException(exc);
        }
        m_spawner.connect();
        // cache connection locally as well.
        m_cx = (ConnectionInterface) m_spawner.getServerConnection();
        // The rights check needs a live connection, so it comes after connect, and the spawner
        // must implement ServerAdministratorInterface. Without rights, disconnect closes the
        // connection just made and fires the disconnected events before the exception is thrown.
        if (!((ServerAdministratorInterface) m_spawner).isAdministrator())
        {
            disconnect();
            throw logServerException(bundle.getString("SpawnedServerImpl.NoAdminPrivileges.txt"));
        }
        // Listeners are told about the connection only after the rights check has passed.
        fireServerConnectedChanged();
        fireServerStateChanged();
    }
    
    /**
     * Returns one new spawned-server object for each launched server and also stores the array for
     * getSpawnedServers. As a side effect, both the spawner connection and the server connection
     * of this object become the given spawner's connection, which replaces any connection that
     * connect cached.
     */
    public ConnectSpawnedServerInterface[] getLaunchedServers(SpawnerInterface spawner) throws ServerException 
    {
        ConnectionInterface spCx = (ConnectionInterface) spawner.getServerConnection(); 
        setSpawnerConnection(spCx);
        setServerConnection(spCx);

        // Extract generic CORBA object from the WCL IOM object
        org.omg.CORBA.Object obj = spCx.getObject();

        // Narrow the generic CORBA object to the IConnectSpawnerInformation interface 
        IConnectSpawnerInformation spawnerInfo;

        try 
        {
        	// narrow raises a CORBA SystemException if the remote object does not support the
        	// interface; that failure, and any other CORBA system failure in this block, is logged
        	// and rethrown as a ServerException below.
        	spawnerInfo = IConnectSpawnerInformationHelper.narrow(obj);

        	// Get information on launched servers
        	String strServerFilter = new String();
        	StringSeqHolder strSHServerComponents	= new StringSeqHolder();
        	UUIDSeqHolder uuidSHServerClasses	= new UUIDSeqHolder();
        	StringSeqHolder strSHProcessOwners        = new StringSeqHolder();
        	UUIDSeqHolder uuidSHServerIDs		= new UUIDSeqHolder();

        	try
        	{
        		// An empty filter string is passed. The four holders are filled as parallel output
        		// sequences, and only the component names and process owners are read below.
        		spawnerInfo.ListLaunchedServers(strServerFilter, strSHServerComponents, uuidSHServerClasses, strSHProcessOwners, uuidSHServerIDs);
        	}
        	catch(GenericError error)
        	{
        		throw logServerException(error);
        	}

        	String[] scArray = strSHServerComponents.value;
        	String[] processOwnerArray = strSHProcessOwners.value;
        	int scIndex		=	0;
        	
        	// There is one slot per server component, and the owner array is read at the same
        	// index, so the two sequences must be the same length.
        	m_spawnedServerArray	= new ConnectSpawnedServerInterface[scArray.length];

        	for(scIndex = 0; scIndex < scArray.length; scIndex++)
        	{
        		String strUser	=	"";
        		String host	=	"";
        		String strSC	=	scArray[scIndex];
        		String processOwner	=	processOwnerArray[scIndex];
        		// Splits on either '!' or '['. An owner "u!h" gives the tokens "u" and "h", so
        		// user u on host h. An owner with neither character gives one token and the host
        		// stays empty, and with three or more tokens only the first is used, as the user.
        		String delimiter	=	"[!\\[]";
        		String[] tokens = processOwner.split(delimiter);
        		if(tokens.length == 2)
        		{
        			strUser	=	tokens[0];
        			host	=	tokens[1];
        		}
        		else
        		{
        			strUser	=	tokens[0];
        		}
			
        		// Each entry becomes a fresh object built by the factory from this server and the
        		// parsed user, and it takes the component name as its server name.
        		ConnectSpawnedServerInterface server = ServerFactory.newConnectSpawnedServer(this, strUser);
        		server.setHost(host);
			
        		server.setServerName(strSC);
        		m_spawnedServerArray[scIndex]	= server;
        	}
        }
        catch (SystemException exc)
        {
        	throw logServerException(exc);
        }
		
        return m_spawnedServerArray;
    }
    
    /**
     * Keeps only the launched servers whose name matches this server's name, ignoring case, then
     * renames the first one left after the spawner. The for-each loop walks the array that
     * getLaunchedServers returned, so reassigning newArray inside it does not change which
     * elements are visited. Example: launched names A, B and a, with this server named a, leave A
     * and a, and A then takes the spawner's name. The stored array still holds all three.
     */
    public ConnectSpawnedServerInterface[] getSpawnedSingleServerArray(SpawnerInterface spawner) throws ServerException
    {
        ConnectSpawnedServerInterface[] newArray = getLaunchedServers(spawner);
        String myServerName = getServerName();
        for(ConnectSpawnedServerInterface s: newArray){
        	if(!myServerName.equalsIgnoreCase(s.getServerName()))
        	{
        		newArray = removeElements(newArray, s);
        	}
        }
        // Set the name of SpawnedServer the same as the spawner which spawns it.
        if (newArray.length > 0)
        newArray[0].setServerName(spawner.getName());
		return newArray;
    }
    
    /**
     * Copies input into a list, removes entries that equal deleteMe by equals in one forward pass,
     * and returns the result as a new array. Null input gives an empty array, and the input array
     * itself is not changed.
     */
    private ConnectSpawnedServerInterface[] removeElements(ConnectSpawnedServerInterface[] input, ConnectSpawnedServerInterface deleteMe) {
        if (input != null) {
            List<ConnectSpawnedServerInterface> list = new ArrayList<ConnectSpawnedServerInterface>(Arrays.asList(input));
            for(int i=0; i<list.size(); i++)  {
                if(list.get(i).equals(deleteMe))  {
                    list.remove(i);
                }
            }

            return list.toArray(new ConnectSpawnedServerInterface[0]);
        } 
        else 
        {
            return new ConnectSpawnedServerInterface[0];
        }
    } 
    
    /****************************************************************************************
     * disconnect
     ****************************************************************************************/
    public void disconnect() throws ServerException
    {
        // close spawner connection explicitly.
        if (m_cx != null)
        {
            // Only the cached spawner connection is closed, and the null check makes a second
            // disconnect skip the close. The cleanup events below fire every time, even when
            // nothing was open.
            m_cx.close();
            m_cx = null;
        }
        cleanupUponLostConnection();
    }

    /****************************************************************************************
     * cleanupUponLostConnection
     ****************************************************************************************/
    protected void cleanupUponLostConnection()
    {
        // Clears the server connection and announces both the disconnection and an unknown state,
        // without closing anything itself.
        setServerConnection(null);
        fireServerDisconnectedChanged();
        fireUnknownServerStateChanged();
    }

    /****************************************************************************************
     * isConnected
     ****************************************************************************************/
    public boolean isConnected()
    {
        if (m_spawner != null)
        {
            // The cast holds for the copy made by copySpawner; until connect sets m_spawner, the
            // base class answers.
            return ((ConnectSpawnerImpl) m_spawner).isConnected();
        }
        return super.isConnected();
    }

    /****************************************************************************************
     * getState
     ****************************************************************************************/
    public String getState() throws ServerException
    {
        // Uses getSpawner rather than m_spawner, so before connect the original spawner is asked;
        // whichever spawner is set must be a ConnectSpawnerImpl, or the cast fails.
        if (getSpawner() != null)
        {
            return ((ConnectSpawnerImpl) getSpawner()).getState();
        }
        return super.getState();
    }

    /****************************************************************************************
     * serverFailed
     ****************************************************************************************/
    public void serverFailed(SpawnerEvent event)
    {
        getLogger().warning("Server " + event.getName() + " failed to start!");
    }

    /****************************************************************************************
     * getSpawnerConnection
     ****************************************************************************************/
    protected ConnectionInterface getSpawnerConnection()
    {
        return m_cx;
    }

    /****************************************************************************************
     * setSpawnerConnection
     ****************************************************************************************/
    protected void setSpawnerConnection(ConnectionInterface connection)
    {
        // getLaunchedServers also sets this connection, and disconnect closes it however it was
        // set.
        m_cx = connection;
    }

    /****************************************************************************************
     * copySpawner
     ****************************************************************************************/
    private SpawnerInterface copySpawner(SpawnerInterface spawner)
    {
        // The copy is built from the original's ID, host ID, parameters and user context, so the
        // original must be a ConnectSpawnerImpl. It uses this server's metadata connection.
        ConnectSpawnerImpl impl = new ConnectSpawnerImpl(getMetaConnection(), spawner.getID(), ((ConnectSpawnerImpl) spawner).getHostID(), ((ConnectSpawnerImpl) spawner).getServerParms(), ((ConnectSpawnerImpl) spawner).getUserContext())
        {
            public void stateChanged(ServerStateEvent event)
            {
                // Every state event goes to this server's state model. A "Stopped" state, matched
                // ignoring case, also disconnects this server, and any failure there is only
                // logged.
                ServerStateModelInterface mdlState = ServerFactory.getServerStateModel(ConnectSpawnedServerImpl.this);
                mdlState.fireServerStateChanged(event);
                if (event.getState().equalsIgnoreCase("Stopped"))
                {
                    try
                    {
                    	ConnectSpawnedServerImpl.this.disconnect();
                    }
                    catch (ServerException exc)
                    {
                        logServerException(exc);
                    }
                }
            }
        };
        return impl;
    }

    /****************************************************************************************
     * dispose
     ****************************************************************************************/
    public void dispose()
    {
        super.dispose();
    }

    /****************************************************************************************
     * getSpawnedServers
     ****************************************************************************************/
    public ConnectSpawnedServerInterface[] getSpawnedServers() throws ServerException
    {
        // Throws an unchecked IllegalStateException rather than a ServerException when not
        // connected; otherwise it returns the stored array itself.
        if (!isConnected())
        {
            throw new IllegalStateException ("Not yet connected to server!");
        }
        return m_spawnedServerArray;
    }

    /****************************************************************************************
     * setSpawnedServers
     ****************************************************************************************/
    public void setSpawnedServers(ConnectSpawnedServerInterface[] servers)
    {
        // Stores the array as given, and null is not replaced by an empty array.
        m_spawnedServerArray = servers;
    }
}
