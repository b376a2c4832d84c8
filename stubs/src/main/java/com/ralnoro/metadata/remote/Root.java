// Stand-in for the metadata type Root: any metadata object, answered from the repository file (see MdObjectHandler).
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Root
{
	String getId() throws RemoteException;

	String getFQID() throws RemoteException;

	String getName() throws RemoteException;

	String getDesc() throws RemoteException;

	AssociationList getProperties() throws RemoteException;
}
