// Stand-in for the metadata type Connection: a connection to a server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Connection extends Root
{
	AuthenticationDomain getDomain() throws RemoteException;

	String getApplicationProtocol() throws RemoteException;

	String getCommunicationProtocol() throws RemoteException;

	String getAuthenticationType() throws RemoteException;

	DeployedComponent getSource() throws RemoteException;
}
