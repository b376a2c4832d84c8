package com.ralnoro.management.servers.monitor;

import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.clients.ServerClientInterface;
import com.ralnoro.management.servers.log.ServerLogFilter;
import com.ralnoro.management.servers.log.ServerLogInterface;
import com.ralnoro.management.servers.options.ServerOptionInterface;
import com.ralnoro.management.servers.sessions.ServerSessionInterface;

/**
 * Represents an object server monitor mechanism, which allows to obtain several information
 * related to a running object server, such as: client instances and its associated session objects, 
 * assigned server options and its corresponding values, and server log if any.
 *
 * @see com.ralnoro.management.servers.clients.ServerClientInterface
 * @see com.ralnoro.management.servers.sessions.ServerSessionInterface
 * @see com.ralnoro.management.servers.options.ServerOptionInterface
 * 
 */
public interface ServerMonitorInterface {

	/**
	 * Gets the client instances attached to the object server, according to the client types
	 * supported.
	 * 
	 * @return <code>ServerClientInterface</code> containing the client instances
	 * @throws ServerException
	 * @see com.ralnoro.management.servers.clients.ServerClientInterface
	 * @see #setServerClients(ServerClientInterface[])
	 */
	public ServerClientInterface[] getServerClients() throws ServerException;

	/**
	 * Sets the client instances attached to the object server.
	 * 
	 * @param clients <code>ServerClientInterface</code> containing the client instances
	 * @see com.ralnoro.management.servers.clients.ServerClientInterface
	 * @see #getServerClients()
	 */
	public void setServerClients(ServerClientInterface[] clients);
	
	/**
	 * Gets the server session instances attached to the object server, if any.
	 * 
	 * @return <code>ServerSessionInterface</code> containing the server sessions
	 * @throws ServerException
	 * @see com.ralnoro.management.servers.sessions.ServerSessionInterface
	 * @see #addServerSession(ServerSessionInterface)
	 * @see #removeServerSession(ServerSessionInterface)
	 */
	public ServerSessionInterface[] getServerSessions() throws ServerException;
	
	/**
	 * Adds a reference of a server session to the tail of the internal collection.
	 * 
	 * @param sessions <code>ServerSessionInterface</code> to add
	 * @see com.ralnoro.management.servers.sessions.ServerSessionInterface
	 * @see #removeServerSession(ServerSessionInterface)
	 */
	public void addServerSession(ServerSessionInterface sessions);
	
	/**
	 * Removes the first occurrence of a server session reference that exists in the internal
	 * collection and based on the {@link com.ralnoro.management.servers.sessions.ServerSessionInterface} passed.
	 * 
	 * @param sessions <code>ServerSessionInterface</code> to remove
	 * @see com.ralnoro.management.servers.sessions.ServerSessionInterface
	 * @see #addServerSession(ServerSessionInterface)
	 */
	public void removeServerSession(ServerSessionInterface sessions);

	/**
	 * Gets the user-assigned server options and its corresponding assigned values, if any.
	 * 
	 * @return <code>ServerOptionInterface</code> array
	 * @throws ServerException
	 * @see com.ralnoro.management.servers.options.ServerOptionInterface
	 * @see #setServerOptions(ServerOptionInterface[])
	 */
	public ServerOptionInterface[] getServerOptions() throws ServerException;

	/**
	 * Sets the user-assigned server options.
	 * 
	 * @param options <code>ServerOptionInterface</code> array containing the user options to
	 *            set
	 * @see com.ralnoro.management.servers.options.ServerOptionInterface
	 * @see #getServerOptions()
	 */
	public void setServerOptions(ServerOptionInterface[] options);

	/**
	 * Gets the assigned log for this <code>ServerMonitorInterface</code>.
	 * 
	 * @param filter <code>ServerLogFilter</code> to filter the different type of log
	 *            entries that will be returned
	 * @return <code>ServerLogInterface</code>
	 * @throws ServerException
	 * @see com.ralnoro.management.servers.log.ServerLogInterface
	 * @see #setServerLog(ServerLogInterface)
	 */
	public ServerLogInterface getServerLog(ServerLogFilter filter) throws ServerException;

	/**
	 * Sets the server log.
	 * 
	 * @param ftrLog <code>ServerLogInterface</code>
	 * @see com.ralnoro.management.servers.log.ServerLogInterface
	 * @see #getServerLog(ServerLogFilter)
	 */
	public void setServerLog(ServerLogInterface ftrLog);
	
}
