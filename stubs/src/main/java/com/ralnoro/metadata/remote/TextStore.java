// Stand-in for the metadata type TextStore: a stored text.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TextStore extends Root
{
	String getStoredText() throws RemoteException;
}
