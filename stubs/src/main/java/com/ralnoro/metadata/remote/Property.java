// Stand-in for the metadata type Property: a named property with its default value.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Property extends Root
{
	String getPropertyName() throws RemoteException;

	String getDefaultValue() throws RemoteException;

	String getDelimiter() throws RemoteException;

	int getUseValueOnly() throws RemoteException;

	int getSQLType() throws RemoteException;

	int getDefaultValueMaxLength() throws RemoteException;

	String getPropertyRole() throws RemoteException;

	PropertyType getOwningType() throws RemoteException;

	Root getAssociatedObject() throws RemoteException;
}
