// Stand-in for the metadata client's factory: object stores, queries, the metadata server connection, listeners.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdFactory
{
	MdObjectStore createObjectStore() throws RemoteException;

	MdOMIUtil getOMIUtil() throws RemoteException;

	MdOMRConnection getConnection() throws RemoteException;

	void addMdFactoryListener(MdFactoryListener listener, String[] types) throws RemoteException;

	void removeMdFactoryListener(MdFactoryListener listener) throws RemoteException;

	void setDebug(boolean debug) throws RemoteException;

	void setLoggingEnabled(boolean enabled) throws RemoteException;

	void dispose() throws RemoteException;
}
