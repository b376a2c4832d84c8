package com.ralnoro.management.servers.administrator;

import com.ralnoro.management.servers.ApplicationServerInterface;
import com.ralnoro.management.servers.ServerException;

/**
 * Spawner administration that can refresh from the metadata of a given application server.
 */
public interface SpawnerAdministratorInterface extends ServerAdministratorInterface {

	/**
	 * Refresh this spawner. If the spawner is running this will simply resync
	 * its state to the servers current state. If quiesced state will be
	 * changed to "paused" or "running" depending on if the server is running
	 * or paused.
	 * __SPAWNER ONLY__
	 *
	 * @param refreshSource ApplicationServerInterface Source application server for spawner meta.
	 * @throws ServerException
	 */
	public void refresh(ApplicationServerInterface refreshSource) throws ServerException;

}
