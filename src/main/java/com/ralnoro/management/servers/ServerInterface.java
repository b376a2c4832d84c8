package com.ralnoro.management.servers;

import com.ralnoro.management.MetadataInterface;
import com.ralnoro.management.servers.connections.ConnectionInterface;

/**
 * Physical server in metadata that can also be connected to, with a type, host, version,
 * connections, a spawner and a logical server.
 */
public interface ServerInterface extends MetadataInterface, ServerConnectorInterface {
	/**
	 * Returns the type of the server. ie: SAS ConnectServer
	 * @return String The type of the server.
	 */
	public String getType();

	/**
	 * Returns the hostname on which this server is running.
	 *
	 * @return String The hostname of server.
	 */
	public String getHost();

	/**
	 * Returns the version of the server.
	 * @return String The version of the server.
	 */
	public String getVersion();

	/**
	 * Returns the connection configuration(s) of this server.
	 * @return ConnectionInterface[] The connections configuration
	 * of this server.
	 */
	public ConnectionInterface[] getConnections();

	/**
	 * Returns the spawner of this server.
	 *
	 * @return ServerInterface The server is spawned from this server.
	 */
	public SpawnerInterface getSpawner();

        /**
         * Returns the logical server of this server.
         *
         * @return LogicalServer The logical server this server is mapped to.
         */
        public LogicalServerInterface getLogicalServer();

	/**
	 * Sets the type of the server.
	 * @param sType The type of the server.
	 */
	public void setType(String sType);

	/**
	 * Sets the hostname where the server is running.
	 * @param sHost The hostname where the server is running.
	 */
	public void setHost(String sHost);

	/**
	 * Sets the version of the server.
	 * @param sVersion The version of the server.
	 */
	public void setVersion(String sVersion);

	/**
	 * Add a connection configuration for this server.
	 *
	 * @param cnxCfg ConnectionConfiguration The connection configuration
	 *			to add to this server.
	 */
	public void addConnection(ConnectionInterface cnxCfg)
		throws ServerException;

	/**
	 * Delete a connection configuration for this server.
	 *
	 * @param cnxCfg ConnectionConfiguration The connection configuration
	 *			to delete for this server.
	 */
	public void deleteConnection(ConnectionInterface cnxCfg)
		throws ServerException;

	/**
	 * Sets the spawner for this server.
	 *
	 * @param spawner ServerInterface The server is spawned from this server.
	 */
	public void setSpawner(SpawnerInterface spawner);

        /**
         * Sets the logical server for this server.
         *
         * @param logicalServer LogicalServer The logical server this server is mapped to.
         */
        public void setLogicalServer(LogicalServerInterface logicalServer );

}
