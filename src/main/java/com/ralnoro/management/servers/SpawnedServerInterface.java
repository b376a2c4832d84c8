package com.ralnoro.management.servers;

/**
 * Server started by a spawner that tracks the instance processes running under it.
 */
public interface SpawnedServerInterface {

	/**
	 * Retrieve the list of Instance servers on a spawned server.
	 * associated to this user.
	 * @return InstanceServerInterface[] Array of Instances servers for
	 * this spawned server, null if not connected or none.
	 */
	public InstanceServerInterface[] getInstanceServers();

	/**
	 * Add an InstanceServer to the list of InstanceServers on the spawned
	 * server.
	 */
	public void addInstanceServer(InstanceServerInterface server);

	/**
	 * Remove an InstanceServer from the list of InstanceServers on the
	 * spawned server.
	 */
	public void removeInstanceServer(InstanceServerInterface server);

}
