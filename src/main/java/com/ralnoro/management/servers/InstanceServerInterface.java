package com.ralnoro.management.servers;

import com.ralnoro.iom.SASIOMDefs.UUID;

/**
 * Describes one running process started from a spawned server, identified by a UUID and a process
 * ID string.
 */
public interface InstanceServerInterface {
	/**
	 * Get the Unique ID for this instance server.
	 *
	 * @return UUID Object which represents the Unique ID for this server.
	 */
	public UUID getUUID();

	/**
	 * Set the Unique ID for this instance server.
	 *
	 */
	public void setUUID(UUID uuid);

	/**
	 * Get the Process ID for this instance server
	 *
	 * @return String The Process ID.
	 */
	public String getProcessID() throws ServerException;

	/**
	 * Set the Process ID for this instance server.
	 *
	 */
	public void setProcessID(String ID);

	/**
	 * Get the Spawned server this InstanceServer is spawned from.
	 *
	 */
	public SpawnedServerInterface getServer();

	/**
	 * Set the Spawned server this InstanceServer is spawned from
	 *
	 */
	public void setServer(SpawnedServerInterface server);
}
