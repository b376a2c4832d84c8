package com.ralnoro.management.servers;

import java.util.EventListener;

/**
 * Interface definition for a callback to be invoked when
 * the value of a server connection state changes.
 */
public interface ServerConnectionListener extends EventListener {

	/**
	 * Called when the value of the server connection state changes.
	 * 
	 * @param soe Describes the state change event.
	 */
	public void stateChanged(ServerConnectionEvent soe);
}
