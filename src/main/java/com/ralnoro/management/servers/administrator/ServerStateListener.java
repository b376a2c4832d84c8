package com.ralnoro.management.servers.administrator;

import java.util.EventListener;

/**
 * Interface definition for a listener to be invoked when the value of a server state changes.
 */
public interface ServerStateListener extends EventListener {

	/**
	 * Called when the value of a server state changes.
	 * 
	 * @param sse Describes the state change event.
	 */
	public void stateChanged(ServerStateEvent sse);
}
