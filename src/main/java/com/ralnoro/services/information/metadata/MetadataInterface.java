package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;

import java.rmi.RemoteException;

/**
 * A metadata object of the information service: it has a name, a type, an identifier
 * within its repository, a parent folder and a persistence state.
 */
public interface MetadataInterface {

	/**
	 * This is the name that a MetadataNameConstraint checks, on top of uniqueness in the parent
	 * folder.
	 */
	public String getName() throws RemoteException;

	public String getType() throws RemoteException;

	/** @return the object's identifier within the information service. */
	public String getIdentifier() throws RemoteException;

	/** @return the object's id in its repository. */
	public String getReposId() throws RemoteException;

	/**
	 * VirtualMetadata returns null here, so callers must allow for an object that has no
	 * repository.
	 */
	public RepositoryInterface getRepository() throws ServiceException, RemoteException;

	/** @return the folder holding this object, or <code>null</code>. */
	public FolderInterface getParent() throws ServiceException, RemoteException;

	/** @return the persistence state, e.g. {@link #STATE_NEW}. */
	public int getState() throws RemoteException;

	/** Writes the object's changes to its repository. */
	public void update() throws ServiceException, RemoteException;
}
