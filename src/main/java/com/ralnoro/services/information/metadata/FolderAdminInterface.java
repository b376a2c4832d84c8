package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;

import java.rmi.RemoteException;

/** 
 * Allows administration of metadata folders. 
 * <p>
 * Its methods enable the creation, deletion, and loading of metadata folders within the current
 * explicit or implicit repository.
 */
public interface FolderAdminInterface
{

	/**
	 * Creates a unique top-level metadata folder within the repository specified by the {@link OMIRepositoryInterface} parameter.
	 * <p> 
     *
     * <b>Note:</b> You should directly create subfolders of the Users folder or 
	 * any of its subfolders. You should also directly create subfolders 
	 * of the Classes folder or any of its subfolders.  A unique cross-server 
	 * namespace is guaranteed if you follow this recommendation. 
	 *
	 * @param repository  OMI repository in which to create the folder.
     * @param name        Folder name.
	 * @return  the newly created folder. 
     * @throws ServiceException  Thrown if an error occurs attempting to create the folder, such as if a folder with a similar name already exists.
     * @throws RemoteException   If a remote error occurs.
	 */  
	public FolderInterface createTopLevelFolder(OMIRepositoryInterface repository, String name) throws ServiceException, RemoteException;


	/**
	 * Creates a unique root metadata folder (SAS Folders folder) within the repository specified by the {@link OMIRepositoryInterface} parameter.
	 * <p>
	 * This method should be used when there is a need to create a separate SAS Folder
	 * folder in a repository.
	 * 
	 * @param repository  OMI repository in which to create the folder.
	 * @return  the newly created root folder. 
	 * @throws ServiceException  Thrown if an error occurs attempting to create the folder, such as 
	 *                           if a folder with a similar name already exists.
	 * @throws RemoteException   If a remote error occurs.
	 */
	public RootFolderInterface createRepositoryRootFolder(OMIRepositoryInterface repository) throws ServiceException, RemoteException; 

}
