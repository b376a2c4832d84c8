// Stand-in for the metadata type SASClientConnection: a client connection: remote address and port.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface SASClientConnection extends Connection
{
	String getRemoteAddress() throws RemoteException;

	int getPort() throws RemoteException;

	String getService() throws RemoteException;
}
