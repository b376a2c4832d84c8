package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A server defined in metadata.
 */
public interface ServerInterface extends MetadataInterface {

	/**
	 * @return the objects this server serves, e.g. its logical servers
	 *         ({@link LogicalServerInterface}).
	 */
	public List getServed() throws ServiceException, RemoteException;
}
