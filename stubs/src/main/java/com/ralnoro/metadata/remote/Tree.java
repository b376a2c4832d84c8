// Stand-in for the metadata type Tree: a group of objects, e.g. a machine group.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Tree extends Root
{
	String getTreeType() throws RemoteException;

	AssociationList getMembers() throws RemoteException;

	AssociationList getSoftwareComponents() throws RemoteException;
}
