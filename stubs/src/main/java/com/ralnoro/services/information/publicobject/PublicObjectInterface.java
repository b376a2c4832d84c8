// Stand-in for the information service's public object.
package com.ralnoro.services.information.publicobject;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface PublicObjectInterface {
	TypeDescriptorInterface getTypeDescriptor() throws ServiceException, RemoteException;
}
