// Stand-in for the information service's server: the metadata server a user authenticated against.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserIdentityInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface ServerInterface {
	/**
	 * @return the objects the filter finds on this server (information-service metadata objects:
	 *         com.ralnoro.services.information.metadata.ServerInterface for server components,
	 *         LogicalServerInterface for logical servers)
	 */
	List search(FilterInterface filter) throws ServiceException, RemoteException;

	/**
	 * @param serverName the server the password is for, null for any server that trusts this one
	 * @return the signed-in user's principal with a one-time password issued by this server
	 */
	UserIdentityInterface generatePassword(String serverName) throws ServiceException, RemoteException;
}
