package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.RepositoryInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * A metadata object that exists only in memory: it belongs to no repository and no folder, has
 * no identifier, and {@link #update()} has nothing to write.
 */
public abstract class VirtualMetadata implements MetadataInterface, Serializable {

	/**
	 * Serializable, so a virtual object can be passed by value.
	 */
	private static final long serialVersionUID = 1L;

	public String getIdentifier() throws RemoteException {
		return null;
	}

	public String getReposId() throws RemoteException {
		return null;
	}

	public RepositoryInterface getRepository() {
		return null;
	}

	public FolderInterface getParent() {
		return null;
	}

	/**
	 * This is always 0, because a virtual object has no stored state to report.
	 */
	public int getState() throws RemoteException {
		return 0;
	}

	/**
	 * Intentionally empty; calling it writes nothing anywhere.
	 */
	public void update() {
	}
}
