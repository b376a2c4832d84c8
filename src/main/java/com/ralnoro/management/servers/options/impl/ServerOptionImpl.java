package com.ralnoro.management.servers.options.impl;

import com.ralnoro.management.impl.OptionImpl;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.management.servers.options.ServerOptionInterface;
import com.ralnoro.management.servers.options.administrator.ServerOptionAdministratorInterface;

/**
 * Base class for read-only server options. Subclasses that can write back to the server override
 * update.
 */
public class ServerOptionImpl extends OptionImpl implements ServerOptionInterface, ServerOptionAdministratorInterface {

private ServerMonitorInterface m_server = null;

public ServerOptionImpl(ServerMonitorInterface server, String strName, int iType, String strValue) {
	super(strName, iType, strValue);
	m_server = server;
}

/**
 * Updates this server option on the remote server.
 * <p>
 * This method just throws an exception. 
 * Subclasses should override this method if they need server option update capabilities.
 */
public void update() throws ServerException {
	// Any option whose type does not override update is read-only.
	throw new ServerException("Cannot change option!");
}

/**
 * getServer method.
 * 
 * @return com.ralnoro.management.servers.monitor.ServerMonitorInterface
 */
public ServerMonitorInterface getServer() {
	return m_server;
}

/**
 * setServer method.
 * 
 * @param server com.ralnoro.management.servers.monitor.ServerMonitorInterface
 */
public void setServer(ServerMonitorInterface server) {
	m_server = server;
}

}
