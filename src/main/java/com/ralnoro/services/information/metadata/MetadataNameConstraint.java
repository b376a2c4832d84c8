package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * A rule that decides whether a name is valid for a metadata object, beyond uniqueness in its
 * folder.
 */
public interface MetadataNameConstraint {

	/**
	 * @param object the object to be named, or the parent folder of a folder to be named.
	 * @param name the proposed name.
	 * @return <code>true</code> if the name may be used.
	 */
	public boolean isNameValid(MetadataInterface object, String name) throws ServiceException, RemoteException;
}
