package com.ralnoro.management.servers.administrator;

import com.ralnoro.management.servers.ServerException;

/**
 * Administrative control of a server: reading its state and running lifecycle operations, some of
 * which apply only to spawners.
 */
public interface ServerAdministratorInterface {

	/**
	 * Constants defining the possible states for the server.
	 */
	public final static String UNKNOWN_STATE = "Unknown",
							   NOT_STARTED_STATE = "NotStarted",
							   START_PENDING_STATE = "StartPending",
							   STARTED_STATE = "Started",
							   RUNNING_STATE = "Running",
							   PAUSE_PENDING_STATE = "PausePending",
							   PAUSED_STATE = "Paused",
							   RESUME_PENDING_STATE = "ContinuePending",
							   QUIESCED_STATE = "DeferredStop",
							   STOP_PENDING_STATE = "StopPending",
							   STOPPED_STATE = "Stopped";

	/**
	 * Checks if the associated server provide a service that is a SAS server or
	 * a service that is not for users but for administration. Example: 
	 * From the workspace server, it is possible to create a new server for admin
	 * use or a server for users with a launch context. This could impact some
	 * properties like if the services use a custom launch context. This launch
	 * context will not be active for an admin server
	 *  
	 * @return true if the service provide a sas server, false if the service
	 *	   is an administration object. 
	 * @throw ServerException if the server is in an unrecognized service.
	 */
	public boolean isAdministrator() throws ServerException;
	
	/**
	 * Get the current state of the server.
	 * @return state of the server.
	 * @throw ServerException if the server is in an unreconized state.
	 */
	public String getState() throws ServerException;

	/**
	 * Start this server.
	 *
	 * @throw ServerException The server cannot be started because it
	 *			allready started.
	 */
	public void start() throws ServerException;

	/**
	 * Stop this server.
	 *
	 * @throw ServerException The server is not started.
	 */
	public void stop() throws ServerException;

	/**
	 * Pause this server.
	 *
	 * @throw ServerException The server cannot be paused because it
	 *			hasn't been started or it is already paused.
	 */
	public void pause() throws ServerException;

	/**
	 * Resume this server.
	 *
	 * @throw ServerException The server cannot be resume because it
	 *			hasn't been started or it is running.
	 */
	public void resume() throws ServerException;

	/**
	 * Quiesce this server if it supports this feature.
	 * __SPAWNER ONLY__
	 *
	 * @throw ServerException The server cannot be quiesced because it hasn't
	 *			 been started,it is quiesced or it is a server that doesnot
	 *			support quiescing.
	 */
	public void quiesce() throws ServerException;

	/**
	 * Refresh the server. If running this will simply resync its state to
	 * the servers current state. If quiesced state will be changed to "paused"
	 * or "running" depending on if the server has the server is running or
	 * paused.
	 * __SPAWNER ONLY__
	 */
	public void refresh() throws ServerException;

	/**
	 * Clears cached server credentials if defined.
	 */
	public void clearCredentials() throws ServerException;

	/**
	 * Reset the server performance counters.
	 * @throws ServerException if the counters cannot be reset.
	 */
	public void resetCounters() throws ServerException;


	/**
	 * Poll the server to detect when it is stopped.
	 * @param iPollingInterval wait time between polling
	 * @param iTimeOut timeout for the polling
	 */
	public void poll(int iPollingInterval, int iTimeOut)
		throws ServerException;
}
