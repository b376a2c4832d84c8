package com.ralnoro.management.servers.sessions;

import com.ralnoro.iom.SASIOMCommon.IServerSessions;
import com.ralnoro.iom.SASIOMCommon.IServerSessionsHelper;
import com.ralnoro.iom.SASIOMCommonEvents.IServerSessionEventsHelper;
import com.ralnoro.iom.SASIOMCommonEvents._IServerSessionEventsImplBase;
import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainer;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.management.impl.ModelImpl;
import com.ralnoro.management.servers.ServerConnectionEvent;
import com.ralnoro.management.servers.ServerConnectionListener;
import com.ralnoro.management.servers.ServerConnectionModelInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.services.connection.ConnectionInterface;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.SystemException;

/**
 * Owns the server-side event subscription for one server and follows its connection state,
 * subscribing on connect and unsubscribing on disconnect.
 */
public class ServerSessionModel extends ModelImpl implements ServerSessionModelInterface, ServerConnectionListener {

	protected ServerMonitorInterface m_server = null;
	private ServerConnectionModelInterface m_mdlConnState = null;

//	CORBA specific stuff
	private ConnectionInterface m_cx = null;
	private ConnectionPoint m_connectionPoint = null;
	private int m_sessionEventsHandle = -1;
	private boolean m_bListenerInitialized = false;

/**
 * ServerSessionModel constructor.
 * 
 * @param server com.ralnoro.management.servers.monitor.ServerMonitorInterface
 */
public ServerSessionModel(ServerMonitorInterface server) {
	super();
	m_server = server;
	// Registers before checking the current state, so a connect that happens between the two steps
	// is still seen. The initialized flag prevents a second subscription.
	m_mdlConnState = ServerFactory.getServerConnectionModel((ServerInterface)server);
	m_mdlConnState.addServerConnectionListener(this);
	// State 1 means connected and state 0 disconnected, matching stateChanged.
	if (((ServerInterface)server).getObjectState() == 1) { // If already connected
		initializeServerSessionEventsListener();
	}


}
/**
 * Register a listener to receive notifications of a server session's activity. 
 * ServerSessionEvent is fired when a server session starts or when it ends.
 * 
 * @param listener com.ralnoro.management.servers.sessions.ServerSessionListener
 */
public synchronized void addServerSessionListener(ServerSessionListener listener) {
	getListenerList().add(listener);
}


/**
 * Remove a listener previously registered to receive notifications of a server session's activity.
 * 
 * @param listener com.ralnoro.management.servers.sessions.ServerSessionListener
 */
public synchronized void removeServerSessionListener(ServerSessionListener listener) {
	getListenerList().remove(listener);
}


/**
 * Fire a ServerSessionEvent. 
 * 
 * @param event com.ralnoro.management.servers.sessions.ServerSessionEvent
 */
public synchronized void fireServerSessionEvent(ServerSessionEvent event) {
	// Synchronized on the model, so a listener that blocks also holds up session events arriving
	// from the server. Events with an unknown type are silently skipped.
	List listenerList = new Vector();
	listenerList.addAll(getListenerList());
	for (int i = 0; i < listenerList.size(); i++) {
		ServerSessionListener listener = (ServerSessionListener) listenerList.get(i);
		switch(event.getType()) {
			case ServerSessionEvent.START:
				listener.serverSessionStarted(event);
				break;
			case ServerSessionEvent.END:
				listener.serverSessionEnded(event);
				break;
		}
	}
}


/**
 * Invoked whenever the connection state of a server changes.
 * 
 * @param event com.ralnoro.management.servers.ServerConnectionEvent
 */
public void stateChanged(ServerConnectionEvent event) {
	if (event.getState() == 1){
		initializeServerSessionEventsListener();
	}
	if (event.getState() == 0) {
		disposeServerSessionEventsListener();
	}
}

 /**
 * initializeServerSessionEventsListener method.
 */
private synchronized void initializeServerSessionEventsListener() {
	
	// Makes the method idempotent; dispose resets the flag so that a later reconnect subscribes
	// again.
	if (m_bListenerInitialized) {return;}

	// Returns without setting the flag, so the next connect event tries again.
	if (((ServerInterface)m_server).getServerConnection() == null) {return;}

	if (ServerUtil.isIOMServer((ServerInterface)m_server)) { // CORBA specific stuff
		
		m_cx = (ConnectionInterface)((ServerInterface)m_server).getServerConnection();
		org.omg.CORBA.Object obj = m_cx.getObject();

		try {
			IServerSessions serverSession = IServerSessionsHelper.narrow(obj);
			if (serverSession == null) {return;}

			ServerSessionEventsListener sessionEventsListener = new ServerSessionEventsListener();

//			Get the Unique ID of the object that fires Server Session Events to any listeners. 
//    	Do this by obtaining its Interface Repository ID, and transform it into a CP_ID struct
			String cpidString = IServerSessionEventsHelper.id();

//			Parse String representation of the Unique ID
			int d1 = (int)Long.parseLong(cpidString.substring(4,12),16);
			short d2 = (short)Integer.parseInt(cpidString.substring(13,17),16);
			short d3 = (short)Integer.parseInt(cpidString.substring(18,22),16);
			byte[] d4 = new byte[8];
			for (int i=0; i<2; i++) {
				d4[i] = (byte)Short.parseShort(cpidString.substring(23+i*2,25+i*2),16);
			}
			for (int i=0; i<6; i++) {
				d4[i+2] = (byte)Short.parseShort(cpidString.substring(28+i*2,30+i*2),16);
			}

			CP_ID cpid = new CP_ID(d1, d2, d3, d4);

			ConnectionPointContainer cpContainer = ConnectionPointContainerHelper.narrow(serverSession);
			ConnectionPointHolder cpHolder = new ConnectionPointHolder();
			cpContainer.FindConnectionPoint(cpid, cpHolder);
			m_connectionPoint = cpHolder.value;
			IntHolder handleHolder = new IntHolder();
			// The handle is kept so that dispose can call Unadvise with it later.
			m_connectionPoint.Advise(sessionEventsListener, handleHolder);
			m_sessionEventsHandle = handleHolder.value;

		} 
		catch (SystemException e) {
			// A CORBA failure is only logged, and the flag below is still set, so no retry happens
			// until a disconnect clears it.
			getLogger().severe(e.getLocalizedMessage());
		}		
	}

	// Also set for non-IOM servers, which never subscribe, so the check is not repeated for them.
	m_bListenerInitialized = true;

}

/**
 * Calls dispose for any sub-objects that this class owns. 
 * In addition, the model listeners are told to dispose themselves.
 */
public void dispose() {
	// The server connection listener is removed last, so until then a concurrent connect event
	// could subscribe again.
	super.dispose();
	disposeServerSessionEventsListener();
	if (m_mdlConnState != null) {
		m_mdlConnState.removeServerConnectionListener(this);
		m_mdlConnState = null;
	}
}

 /**
 * disposeServerSessionEventsListener method.
 */
private synchronized void disposeServerSessionEventsListener() {

	// Cleared first, so even the early return below leaves the model able to subscribe again on
	// reconnect.
	m_bListenerInitialized = false;

	// With no connection Unadvise is skipped, but m_connectionPoint stays set.
	if (((ServerInterface)m_server).getServerConnection() == null) {return;}

	if (ServerUtil.isIOMServer((ServerInterface)m_server)) { // CORBA specific stuff
		if (m_connectionPoint != null) {
			m_connectionPoint.Unadvise(m_sessionEventsHandle);
		}
		m_connectionPoint = null;
	}

}

class ServerSessionEventsListener extends _IServerSessionEventsImplBase {

  /**
   * Called by the server through CORBA. It records the session on the monitor before notifying
   * listeners, so listeners can already find it there.
   */
  public void SessionStart(UUID session_id, String owner) {
    Calendar cdrStartTime = Calendar.getInstance();
    ServerSessionInterface session = ServerFactory.newServerSession(m_server, ServerUtil.convertUUIDToString(session_id), owner);
    session.setStartTime(cdrStartTime);
    session.setState(ServerSessionInterface.ACTIVE_STATE);
    m_server.addServerSession(session);
    ServerSessionEvent evt = new ServerSessionEvent(this, ServerSessionEvent.START, ServerUtil.convertUUIDToString(session_id), owner);		
    fireServerSessionEvent(evt);
  }

  public void SessionEnd(UUID session_id) {

    Calendar cdrEndTime = Calendar.getInstance();

    // The factory's map is tried first; the server's own list is searched only when the ID is
    // missing from it.
    ServerSessionInterface session = ServerFactory.getServerSessions().get(ServerUtil.convertUUIDToString(session_id));
    if (session == null) { // Not in the factory's session map, look it up on the server
      try {
        ServerSessionInterface[] arrSessions = m_server.getServerSessions();
        for (int i = 0; i < arrSessions.length; i++) {
          ServerSessionInterface s = arrSessions[i];
          if (s.getID().equalsIgnoreCase(ServerUtil.convertUUIDToString(session_id))) {
            session = s;  //Found by iterating server sessions.
            break;
          }
        }
      } catch (ServerException e2) {}
    }

    if (session == null) {return;}

    session.setEndTime(cdrEndTime);
    session.setState(ServerSessionInterface.ENDED_STATE);
    m_server.removeServerSession(session);
    // The owner comes from the stored session, because the end callback supplies only the ID.
    ServerSessionEvent evt = new ServerSessionEvent(this, ServerSessionEvent.END, ServerUtil.convertUUIDToString(session_id), session.getOwner());		
    fireServerSessionEvent(evt);

  }


}


}
