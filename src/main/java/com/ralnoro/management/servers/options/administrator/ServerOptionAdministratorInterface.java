package com.ralnoro.management.servers.options.administrator;

import com.ralnoro.management.servers.ServerException;

/**
 * Use this interface to provide basic server option administration functionality.
 */
public interface ServerOptionAdministratorInterface {

/**
 * Updates this option on the remote server.
 * 
 * @throws com.ralnoro.management.servers.ServerException
 */
public void update() throws ServerException ;

}
