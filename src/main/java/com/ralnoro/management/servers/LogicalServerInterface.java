package com.ralnoro.management.servers;

import com.ralnoro.management.MetadataInterface;

/**
 * Logical server that groups physical servers under a type and belongs to an application server;
 * removing a physical server here does not delete it from the metadata.
 */
public interface LogicalServerInterface extends MetadataInterface {

	/**
	 * Returns the type of the logical server.
	 * 
	 * @return String The type of the logical server.
	 */
	public String getType();
	
	/**
	 * Returns the physical servers that are associated with this logical server.
	 * 
	 * @return ServerInterface[] The array of servers that are associated with this 
	 * 		   logical server.
	 */
	public ServerInterface[] getServers();
	
	/**
	 * Returns the application server that this logical server is managed by.
	 * 
	 * @return ApplicationServerInterface The application server that 
	 *         this logical server is managed by.
	 */
	public ApplicationServerInterface getApplicationServer();
	
	/**
	 * Sets the type of the logical server.
	 * 
	 * @param sType The type of the logical server.
	 */
	public void setType(String sType);
	
	/**
	 * Add the given physical server to this logical server.
	 * 
	 * @param server The physical server to add to this logical server.
	 */
	public void addServer(ServerInterface server) throws ServerException;
	
	/**
	 * Delete the given physical server from this logical server. This will
	 * only remove the physical server from this logical server but will not
	 * delete the physical server from the metadata.
	 * 
	 * @param server The physical server to remove from this logical
	 *           server.
	 */
	public void deleteServer(ServerInterface server) throws ServerException;
	
	/**
	 * Sets the application server that this logical server is managed by.
	 * 
	 * @param applicationServer The application server that this logical 
	 *        server is managed by.
	 */
	public void setApplicationServer(ApplicationServerInterface applicationServer);
}
