// Stand-in for the metadata type ServerComponent: a server definition.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ServerComponent extends DeployedComponent
{
	String getSoftwareVersion() throws RemoteException;

	int getMajor() throws RemoteException;

	int getMinor() throws RemoteException;

	AssociationList getSourceConnections() throws RemoteException;

	AssociationList getDataPackages() throws RemoteException;

	AssociationList getUsingComponents() throws RemoteException;

	AssociationList getUsedByComponents() throws RemoteException;

	AssociationList getSoftwareTrees() throws RemoteException;
}
