// Stand-in for the metadata type PropertyType: the type of a property and its stored configuration.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PropertyType extends Root
{
	Root getStoredConfiguration() throws RemoteException;
}
