package com.ralnoro.management.servers;

/**
 * Server that launches other servers; getServers returns null when not connected or when there are
 * none.
 */
public interface SpawnerInterface extends ServerInterface {
	/**
	 * Retrieve the list of servers available on a spawned server. On 
	 * the java application server, the servers are "virtual" servers 
	 * associated to this user.
	 *
	 * @return ServerInterface[] Array of servers for this spawner.
	 * 	null if not connected or none.
	 */
	public ServerInterface[] getServers();

	/**
	 * Add a server to the list of servers on the spawned server. On the
	 * java application server, the servers are "virtual" servers that
	 * are associated with this user.
	 *
	 * @param server ServerInterface The server to add.
	 *
	 * @throw ServerException When trying to add a server with the same name
	 *			 	that already exists on this spawned server.
	 */
	public void addServer(ServerInterface server) throws ServerException;

	/**
	 * Remove a server from the list of server on this spawned server.
	 * On the java application server, the servers are "virtual" servers
	 * associated to this user.
	 *
	 * @param server ServerInterface The server to remove.
	 *
	 * @throw ServerException if the supplied server is not on this spawner.
	 */
	public void removeServer(ServerInterface server) throws ServerException;

}
