package com.ralnoro.management.servers;

import com.ralnoro.management.ModelInterface;

/**
 * Interface for the Model for the server connection state.
 *
 */
public interface ServerConnectionModelInterface extends ModelInterface {

	/**
	 * Add a ServerConnectionListener for this model.
	 * @param listener the server connection listener.
	 */
	public void addServerConnectionListener(ServerConnectionListener listener);

	/**
	 * Remove a ServerConnectionListener for this model.
	 * @param listener the server connection listener.
	 */
	public void removeServerConnectionListener(ServerConnectionListener listener);

	/**
	 * Fires a server connection state changed to all the listeners.
	 * @param evt the server connection event.
	 */
	public void fireServerConnectionChanged(ServerConnectionEvent evt);
}
