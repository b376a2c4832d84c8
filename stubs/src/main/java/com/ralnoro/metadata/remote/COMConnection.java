// Stand-in for the metadata type COMConnection: a COM connection.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface COMConnection extends Connection
{
	String getHostName() throws RemoteException;
}
