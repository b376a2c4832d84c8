// Stand-in for the metadata type AuthenticationDomain: an authentication domain.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface AuthenticationDomain extends Root
{
	AssociationList getLogins() throws RemoteException;
}
