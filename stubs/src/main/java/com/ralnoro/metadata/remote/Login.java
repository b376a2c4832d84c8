// Stand-in for the metadata type Login: a user's login to an authentication domain.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Login extends Root
{
	String getUserID() throws RemoteException;

	String getPassword() throws RemoteException;
}
