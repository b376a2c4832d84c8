// Stand-in for the metadata type Machine: a host.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Machine extends Root
{
	AssociationList getTrees() throws RemoteException;
}
