/*
 * ServerOptionModel calls this after an option update succeeds on the server.
 */
package com.ralnoro.management.servers.options;

import java.util.EventListener;

public interface ServerOptionListener extends EventListener {
	public void serverOptionChanged(ServerOptionEvent event);
}
