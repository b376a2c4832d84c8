/*
 * Links an option to its server monitor, which update uses to reach the connection and fire change
 * events.
 */
package com.ralnoro.management.servers.options;

import com.ralnoro.management.OptionInterface;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;

public interface ServerOptionInterface extends OptionInterface {
	public ServerMonitorInterface getServer();
	public void setServer(ServerMonitorInterface value);
}
