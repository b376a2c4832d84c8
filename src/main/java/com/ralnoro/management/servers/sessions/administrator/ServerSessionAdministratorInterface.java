package com.ralnoro.management.servers.sessions.administrator;

import com.ralnoro.management.servers.ServerException;

/**
 * <p>
 * Administrator interface to persistent IOM sessions.
 * </p>
 */
public interface ServerSessionAdministratorInterface {
	
	/**
	 * Ends this session. This releases all shared resources associated with this
	 * session so that the server is free to reuse the session state.
	 *
	 * @throws ServerException if the session cannot be ended.
	 */
	void end() throws ServerException;

}
