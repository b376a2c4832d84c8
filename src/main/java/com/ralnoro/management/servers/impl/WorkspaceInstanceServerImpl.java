package com.ralnoro.management.servers.impl;

import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.SpawnedServerInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Properties;

/**
 * WorkspaceInstanceServerImpl implements the behavior of an instance of a workspace server
 * described by the ServerInterface.
 * <p>
 * 
 */
public class WorkspaceInstanceServerImpl extends InstanceServerImpl  {

	private Object m_cx = (Object) null;
	
	/**
	 * Constructs a WorkspaceInstanceServerImpl.
	 * 
	 */
	public WorkspaceInstanceServerImpl(
		SpawnedServerInterface server, 
		UUID uuid, 
		MetaServerConnection metaConn,
		String ID, 
		String hostID, 
		java.util.Properties serverParms,
		UserContextInterface user) {

		super(server, uuid, metaConn, ID, hostID, serverParms, user);
	}

	/**
	 * Connects to the server.
	 * 	(Listeners to the connected event are notified)
	 * 
	 * @throws ServerException
	 */
	public void connect() throws ServerException {
		// No connection is made here; listeners are only told that the connected flag and state
		// changed.
		fireServerConnectedChanged();
		fireServerStateChanged();
	}

	/**
	 * Disconnects from the server and cleans up the connection.
	 * 
	 */
	public void disconnect() {
		
		setServerConnection(null);
		// The stored connection is cleared before the cleanup runs.
		cleanupUponLostConnection();
	}

	/**
	 * Called by custom code to stop this server.
	 * 	(Listeners to the ServerState = Stopped event are notified)
	 * ServerState property has value "Stopped".
	 * 
	 * @throws ServerException
	 */
	public void stop() throws ServerException {

		// "StopPending" is fired before the stop request so listeners see it even if super.stop
		// throws.
		fireServerStateChanged("StopPending");
		super.stop();

	    // Stop returns at once; a background thread waits for the server to go away.
	    Thread thrPoll = new Thread( new Runnable() {
	        public void run() {
				// Wait for the server to stop
	            try {
					// "Stopped" is announced only when poll throws ServerException, which is taken
					// to mean the server can no longer be reached. If poll returns normally, no
					// final state is fired.
					poll (10000, 60000);
	            }
	            catch (ServerException exc) {
	            	// The server has stopped successfully
					fireServerStateChanged("Stopped");
	            }
	        }
	    } );
	    thrPoll.start();
	}

	/**
	 * Called by custom code to pause this server.
	 * 	(Listeners to the ServerState = Paused event are notified)
	 * ServerState property has value "Paused".
	 * 
	 * @throws ServerException
	 */
	public void pause() throws ServerException {
		fireServerStateChanged("PausePending");
		super.pause();
		// "Paused" is fired only when super.pause returns without throwing, so listeners may be
		// left at "PausePending".
		fireServerStateChanged("Paused");
	}
	/**
	 * Called by custom code to resume this server.
	 * 	(Listeners to the ServerState = Running event are notified)
	 * 
	 * @throws ServerException
	 */
	public void resume() throws ServerException {
		fireServerStateChanged("ContinuePending");
		super.resume();
		// "Running" is fired only when super.resume returns without throwing.
		fireServerStateChanged("Running");
	}

	/**
	 * Called by custom code to quiesce this Workspace.
	 * 	(Listeners to the ServerState = Stopped event are notified)
	 * ServerState property has value "Stopped".
	 * 
	 * @throws ServerException
	 */
	public void quiesce() throws ServerException {
	
		fireServerStateChanged("DeferredStop");
		// A deferred stop; the same polling thread as stop reports "Stopped" once poll throws.
		super.quiesce();
		
	    Thread thrPoll = new Thread( new Runnable() {
	        public void run() {
				// Wait for the server to stop
	            try {
					poll (10000, 60000);
	            }
	            catch (ServerException exc) {
	            	
	            	// The server has stopped successfully
	                fireServerStateChanged("Stopped");
	            }
	        }
	    } );
	    thrPoll.start();
	}

	/**
	 * getServerConnection (Object)
	 * 
	 * Note that this function returns type Object
	 * rather than ConnectionInterface.
	 * 
	 * @return the connection object
	 */
	public Object getServerConnection() {
		
		return m_cx;
	}

	/**
	 * setServerConnection (Object)
	 * 
	 * @param cx Connection object
	 * 
	 */
	public void setServerConnection(Object cx) {

		m_cx = cx;
	}
 
}
