package com.ralnoro.management.servers.administrator;

import com.ralnoro.management.ModelInterface;

/**
 * Interface for the Model for the server state.
 *
 */
public interface ServerStateModelInterface extends ModelInterface {

	/**
	 * Add a ServerStateListener for this model.
	 * @param listener the server state listener.
	 */
	public void addServerStateListener(ServerStateListener listener);

	/**
	 * Remove a ServerStateListener for this model.
	 * @param listener the server state listener.
	 */
	public void removeServerStateListener(ServerStateListener listener);

	/**
	 * Fires a server state changed to all the listeners.
	 * @param sse the server state event.
	 */
	public void fireServerStateChanged(ServerStateEvent sse);
}
