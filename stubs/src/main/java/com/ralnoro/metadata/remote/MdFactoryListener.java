// Stand-in for the metadata client's factory listener: told of metadata objects created, deleted or modified.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdFactoryListener
{
	void MdObjectsCreated(MdFactoryEvent evt) throws RemoteException;

	void MdObjectsDeleted(MdFactoryEvent evt) throws RemoteException;

	void MdObjectsModified(MdFactoryEvent evt) throws RemoteException;
}
