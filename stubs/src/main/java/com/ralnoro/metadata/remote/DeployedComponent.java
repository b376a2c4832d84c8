// Stand-in for the metadata type DeployedComponent: a deployed software component.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface DeployedComponent extends Root
{
	String getClassIdentifier() throws RemoteException;

	Machine getAssociatedMachine() throws RemoteException;
}
