/*
 * ServerSessionModel calls serverSessionStarted for START events and serverSessionEnded for END
 * events.
 */
package com.ralnoro.management.servers.sessions;

import java.util.EventListener;

public interface ServerSessionListener extends EventListener {
	public void serverSessionStarted(ServerSessionEvent event);
	public void serverSessionEnded(ServerSessionEvent event);
}
