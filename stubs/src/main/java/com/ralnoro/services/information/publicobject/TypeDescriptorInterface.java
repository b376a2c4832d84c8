// Stand-in for the information service's description of a public type.
package com.ralnoro.services.information.publicobject;

import java.rmi.RemoteException;

public interface TypeDescriptorInterface {
	/** @return the public type's name, e.g. "Folder" */
	String getTypeName() throws RemoteException;
}
