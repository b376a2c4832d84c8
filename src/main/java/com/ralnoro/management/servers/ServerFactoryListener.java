package com.ralnoro.management.servers;

import java.util.EventListener;

/**
 * Defines the interface of the listeners used by the ServerFactory.
 */
public interface ServerFactoryListener extends EventListener {

	/**
	 * Called when a server is added.
	 * @param sfe The ServerFactory event.
	 */
	public void serverAdded(ServerFactoryEvent sfe);

	/**
	 * Called when a server is modified.
	 * @param sfe The ServerFactory event.
	 */
	public void serverModified(ServerFactoryEvent sfe);

	/**
	 * Called when a server is deleted.
	 * @param sfe The ServerFactory event.
	 */
	public void serverDeleted(ServerFactoryEvent sfe);
}
