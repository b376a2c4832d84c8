package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The root folder of a metadata server, above the top-level folders of its repositories.
 */
public interface RootFolderInterface extends FolderInterface {

	/**
	 * @param repository a repository of the server.
	 * @return the repository's top-level folders (FolderInterface).
	 */
	public List getSASFolders(OMIRepositoryInterface repository) throws ServiceException, RemoteException;
}
