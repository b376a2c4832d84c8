/*
 * Turns a server's log entries into server state events for ServerStateListeners. At construction
 * it listens to the server's connection model. Once connected, and only for a server that is also
 * a ServerMonitorInterface and passes isAdministrator, it attaches to that server's log model.
 * Stop and start log entries make it read the live state, fire it and, if the server is not yet
 * stopped, start a background thread that polls until the stop is seen. Disconnect or dispose
 * detaches the log listener.
 */
package com.ralnoro.management.servers.administrator;

import com.ralnoro.management.impl.ModelImpl;
import com.ralnoro.management.servers.ServerConnectionEvent;
import com.ralnoro.management.servers.ServerConnectionListener;
import com.ralnoro.management.servers.ServerConnectionModelInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.log.ServerLogEvent;
import com.ralnoro.management.servers.log.ServerLogListener;
import com.ralnoro.management.servers.log.ServerLogModelInterface;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;

import java.nio.channels.ClosedByInterruptException;
import java.util.List;
import java.util.Vector;

/**
 * Implementation of the ServerStateModelInterface interface.
 * 
 */
public class ServerStateModel extends ModelImpl implements
			   ServerStateModelInterface,
			   ServerConnectionListener,
			   ServerLogListener {

	/**
	 * The constructor and log handlers cast this to ServerInterface, so the object passed in must
	 * implement both interfaces or a ClassCastException is thrown.
	 */
	ServerAdministratorInterface m_server = null;
	private ServerConnectionModelInterface m_mdlConnState = null;
	private ServerLogModelInterface m_mdlLog = null;
	/**
	 * Holds the most recent polling thread; stopPolling interrupts it and clears the reference.
	 */
	Thread m_thrPoll = null;
	
	public ServerStateModel(ServerAdministratorInterface server) {

		m_server = server;
		
		// Registration happens once, here; dispose is the only place it is removed.
		m_mdlConnState = ServerFactory.getServerConnectionModel((ServerInterface)m_server);
		m_mdlConnState.addServerConnectionListener(this);
	}

	public String getState() throws ServerException {
		return m_server.getState();
	}

	public synchronized void addServerStateListener(ServerStateListener listener) {
		getListenerList().add(listener);
	}

	public synchronized void removeServerStateListener(ServerStateListener listener) {
		getListenerList().remove(listener);
	}

	public synchronized void fireServerStateChanged(ServerStateEvent evt) {
		List listListener = new Vector(); //Vector is synchronized
		listListener.addAll(getListenerList());
		for ( int nIndex=0; nIndex<listListener.size(); nIndex++){
			ServerStateListener listener = (ServerStateListener) listListener.get(nIndex);
			listener.stateChanged(evt);
		}
	}

	// ---------------------------------------------------------------------------------------------------
	// ServerConnectionListener interface implementation
	// ---------------------------------------------------------------------------------------------------
	public void stateChanged(ServerConnectionEvent event) {
		//
		// Try to init the server log listener
		//
		if ( event.getState() == ServerConnectionEvent.CONNECTED
		     && m_mdlLog == null
			 && m_server instanceof ServerMonitorInterface)
		{
			try {
				// Returning early leaves m_mdlLog null, so a later CONNECTED event checks again.
				if ( !m_server.isAdministrator() ) {
					return;
				}
				m_mdlLog = ServerFactory.getServerLogModel((ServerMonitorInterface)m_server);
				m_mdlLog.addServerLogListener(this);
			}
			catch ( ServerException exc ){
				// If isAdministrator or getServerLogModel throws, m_mdlLog is still null and the
				// next connect retries.
				getLogger().severe(exc.getLocalizedMessage());
			}
		}
		//
		// Remove the server log listener on disconnect
		//
		if ( event.getState() == ServerConnectionEvent.DISCONNECTED ){
			// Clearing the log model on disconnect lets the next connect attach a fresh one.
			removeServerLogListener();
		}
	}

	// ---------------------------------------------------------------------------------------------------
	// ServerLogListener interface implementation
	// ---------------------------------------------------------------------------------------------------
	public synchronized void entryLogged(ServerLogEvent event) {
		String strName = event.getName();
		String strMessage = event.getMessage();

		// Only ARM IOM performance entries matter; the operation is then picked by the suffix of
		// the name.
		if ( strName.startsWith("Perf.ARM.IOM") ){
			//
			// Stop/Start
			//
			if ( strName.endsWith(".ServerAdministration.StopServer")
			     || strName.endsWith(".Server.Stop") )
			{
				// Any earlier poll is interrupted first, so a stop entry never leaves two polling
				// threads referenced.
				stopPolling();
				// START and STOP are separate checks, so a message containing both runs both
				// branches. If reading the state fails, the server is reported as stopped.
				if ( strMessage.indexOf("START")!=-1 ){
					try {
						String strState = fireCurrentServerState();
						if ( !strState.equalsIgnoreCase(ServerStateEvent.STOPPED) ){
							poll();
						}
					}
					catch ( ServerException exc ){
						fireStoppedServerState();
					}
				}
				if ( strMessage.indexOf("STOP")!=-1 ){
					try {
						fireCurrentServerState();
					}
					catch ( ServerException exc ){
						ServerUtil.logServerException(exc.getLocalizedMessage(),((ServerInterface)m_server).getLogger());
					}
				}
			}
			// A deferred stop is handled the same way as a normal stop.
			if ( strName.endsWith(".ServerAdministration.DeferredStopServer") ){
				stopPolling();
				if ( strMessage.indexOf("START")!=-1 ){
					try {
						String strState = fireCurrentServerState();
						if ( !strState.equalsIgnoreCase(ServerStateEvent.STOPPED) ){
							poll();
						}
					}
					catch ( ServerException exc ){
						fireStoppedServerState();
					}
				}
				if ( strMessage.indexOf("STOP")!=-1 ){
					try {
						fireCurrentServerState();
					}
					catch ( ServerException exc ){
						ServerUtil.logServerException(exc.getLocalizedMessage(),((ServerInterface)m_server).getLogger());
					}
				}
			}
			//
			// Pause/Resume
			//
			if ( strName.endsWith(".ServerAdministration.PauseServer")
			     || strName.endsWith(".Server.Pause") )
			{
				// Pause and resume finish quickly enough to need no polling; the state is fired at
				// both the start and the end of the operation.
				if ( strMessage.indexOf("START")!=-1
				     || strMessage.indexOf("STOP")!=-1 )
				{
					try {
						fireCurrentServerState();
					}
					catch ( ServerException exc ){
						ServerUtil.logServerException(exc.getLocalizedMessage(),((ServerInterface)m_server).getLogger());
					}
				}
			}
			if ( strName.endsWith(".ServerAdministration.ContinueServer")
			     || strName.endsWith(".Server.Resume") )
			{
				if ( strMessage.indexOf("START")!=-1
				     || strMessage.indexOf("STOP")!=-1 )
				{
					try {
						fireCurrentServerState();
					}
					catch ( ServerException exc ){
						ServerUtil.logServerException(exc.getLocalizedMessage(),((ServerInterface)m_server).getLogger());
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------
	// Private methods
	// ---------------------------------------------------------------------------------------------------
	/**
	 * Fire the current server state
	 */
	private String fireCurrentServerState() throws ServerException {
		// The state is read from the server each time, so the event reflects the server rather
		// than the wording of the log entry.
		String strState = m_server.getState();
		ServerStateEvent event = new ServerStateEvent(this,strState);
		fireServerStateChanged(event);
		return strState;
	}

	/**
	 * Fire the "stopped" server state
	 */
	void fireStoppedServerState(){
		ServerStateEvent event = new ServerStateEvent(this,ServerStateEvent.STOPPED);
		fireServerStateChanged(event);
	}

	/**
	 * Create and start a new thread to poll the server.
	 */
	private void poll(){
		// Polling runs on its own thread so the synchronized entryLogged does not block. It calls
		// poll with an interval of 10000 and a timeout of 60000; a normal return fires nothing.
		m_thrPoll = new Thread(new Runnable(){
			public void run() {
				try {
					m_server.poll(10000,60000);
				}
				catch ( ServerException exc ){
					// Walking the cause chain finds whether stopPolling's interrupt ended the
					// poll; in that case the thread exits without firing anything.
					Throwable exc2 = exc.getTargetException();
					while ( exc2 != null ){
						if ( exc2 instanceof ClosedByInterruptException ){
							return;
						}
						exc2 = exc2.getCause();
					}
					// Any other failure is reported as stopped, fired from the polling thread.
					fireStoppedServerState();
				}
			}
		});
		m_thrPoll.setName("ServerPollingThread");
		m_thrPoll.start();
	}

	/**
	 * Stop the running polling thread
	 */
	private void stopPolling(){
		if ( m_thrPoll != null ){
			// Interrupt only asks the thread to stop, and clearing the reference lets the next
			// poll start a new one.
			m_thrPoll.interrupt();
			m_thrPoll = null;
		}
	}

	/**
	 * Dispose resources
	 */
	public void dispose(){
		super.dispose();
		removeServerLogListener();
		if ( m_mdlConnState != null ){
			m_mdlConnState.removeServerConnectionListener(this);
			m_mdlConnState = null;
		}
	}

	/**
	 * Dispose the MdlLog and its associated resources
	 */
	private void removeServerLogListener(){
		// The null check lets both disconnect and dispose call this without harm, even more than
		// once.
		if ( m_mdlLog != null ){
			m_mdlLog.removeServerLogListener(this);
			m_mdlLog = null;
		}
	}
}
