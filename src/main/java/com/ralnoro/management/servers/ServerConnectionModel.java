/*
 * Tracks whether a server connector is connected and tells registered ServerConnectionListeners
 * when that changes. The state is read live from the connector rather than stored here, while the
 * listener list comes from ModelImpl and is shared by the add, remove and fire methods, which all
 * lock this model.
 */
package com.ralnoro.management.servers;

import com.ralnoro.management.impl.ModelImpl;

import java.util.List;
import java.util.Vector;

/**
 * Implementation of the ServerConnectionModelInterface interface.
 * 
 */
public class ServerConnectionModel extends ModelImpl implements ServerConnectionModelInterface {

	private ServerConnectorInterface m_server = null;

	public ServerConnectionModel(ServerConnectorInterface server) {
		m_server = server;
	}

	public int getState() {
		// The state comes from whether the connector holds a connection object right now, not from
		// the last event fired: a null connection reads as DISCONNECTED.
		return (m_server.getServerConnection() != null) ? ServerConnectionEvent.CONNECTED : ServerConnectionEvent.DISCONNECTED;
	}
	
	public synchronized void addServerConnectionListener(ServerConnectionListener listener) {
		getListenerList().add(listener);
	}

	public synchronized void removeServerConnectionListener(ServerConnectionListener listener) {
		getListenerList().remove(listener);
	}

	public synchronized void fireServerConnectionChanged(ServerConnectionEvent evt) {
		// The listeners are copied before being notified, so a listener that adds or removes
		// listeners inside stateChanged changes the shared list, not the one being walked.
		List listListener = new Vector(); //Vector is synchronized
		listListener.addAll(getListenerList());
		for ( int nIndex=0; nIndex<listListener.size(); nIndex++){
			ServerConnectionListener listener = (ServerConnectionListener) listListener.get(nIndex);
			listener.stateChanged(evt);
		}
	}
}
