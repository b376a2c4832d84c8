package com.ralnoro.management.servers;

import com.ralnoro.management.MetadataInterface;

/**
 * The IOM interface for all IOM related ServerMetadata.
 *
 */
public interface ApplicationServerInterface extends MetadataInterface {

	/**
	 * Get an Array of all the servers registered for this application server.
	 * 
	 * @return LogicalServer[], Array of all logical servers or null if no servers are found.
	 */
	public LogicalServerInterface[] getLogicalServers();

	/**
	 * Add a logical server to this application server's list of logical
	 * servers. This will fail if a logical server with the same name is allready
	 * registered with this application server. A logical server can be associated
	 * with multiple application servers.
	 * 
	 * @param server LogicalServerInterface The logical server to associate with this
	 *               application server. This will fail if the name of the specified server
	 *               allready exists for this application server.
	 *               
	 * @throws ServerException If the specified server is null, if a logical server with
	 *                   the same name is allready associated with this application server.
	 */
	public void addLogicalServer(LogicalServerInterface server)
			throws ServerException;

	/**
	 * Remove a logical server from the list of logical servers for this 
	 * application server. This will fail if the specified logical server is not
	 * a server for this application server, or if this is the last server
	 * associated with this applicationserver.
	 * 
	 * @param server LogicalServer The logical server to remove.
	 * 
	 * @throws ServerException If the specified server is null or if it is the last 
	 *                   server of this application server.
	 */
	public void deleteLogicalServer(LogicalServerInterface server)
			throws ServerException;

}
