// Stand-in for the information service's metadata repository.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface OMIRepositoryInterface extends RepositoryInterface {
	/** @return "FOUNDATION", "CUSTOM", "PROJECT", ... */
	String getRepositoryType() throws ServiceException, RemoteException;

	String getDefaultRepositoryName() throws ServiceException, RemoteException;

	/** @return the metadata server holding this repository */
	MetadataServerInterface getServer() throws ServiceException, RemoteException;

	/** @return the top-level folder of this name under the server's root folder, or null */
	FolderInterface getRootFolder(String name) throws ServiceException, RemoteException;

	/** @return this repository's own root folders (FolderInterface) */
	List getRootFolders() throws ServiceException, RemoteException;

	/** @return how many objects the filter finds, through the given association of each, without checking access */
	int getCountNoSecurity(FilterInterface filter, String association) throws ServiceException, RemoteException;
}
