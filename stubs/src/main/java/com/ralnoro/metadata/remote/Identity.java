// Stand-in for the metadata type Identity: a user or group.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Identity extends Root
{
	AssociationList getLogins() throws RemoteException;
}
