// Stand-in for the metadata type Directory: a file system directory.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Directory extends DeployedDataPackage
{
	String getDirectoryName() throws RemoteException;

	int getIsRelative() throws RemoteException;
}
