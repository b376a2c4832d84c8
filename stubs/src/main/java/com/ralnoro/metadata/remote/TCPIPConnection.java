// Stand-in for the metadata type TCPIPConnection: a TCP/IP connection: host name and port.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TCPIPConnection extends Connection
{
	String getHostName() throws RemoteException;

	int getPort() throws RemoteException;

	String getService() throws RemoteException;
}
