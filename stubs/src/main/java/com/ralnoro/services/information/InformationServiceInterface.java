// Stand-in for the platform's information service.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface InformationServiceInterface {
	/** @return the definitions of the repositories the service knows */
	List<RepositoryDef> getReposDefs() throws ServiceException, RemoteException;
}
