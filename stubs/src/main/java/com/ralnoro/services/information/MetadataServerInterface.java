// Stand-in for the information service's metadata server.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.RootFolderInterface;

import java.rmi.RemoteException;

public interface MetadataServerInterface extends ServerInterface {
	/** @return the server's root folder */
	RootFolderInterface getRootFolder() throws ServiceException, RemoteException;

	/** @return how many objects the filter finds (through the association, if not null), without checking access */
	int getCountNoSecurity(FilterInterface filter, String association) throws ServiceException, RemoteException;
}
