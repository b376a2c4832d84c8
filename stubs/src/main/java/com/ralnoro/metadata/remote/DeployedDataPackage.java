// Stand-in for the metadata type DeployedDataPackage: a deployed data package.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface DeployedDataPackage extends Root
{
	AssociationList getDeployedComponents() throws RemoteException;
}
