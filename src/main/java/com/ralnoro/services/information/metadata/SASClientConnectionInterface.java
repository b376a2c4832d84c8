package com.ralnoro.services.information.metadata;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Interface for accessing stored data for a SAS/CONNECT connection defined in a repository.
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public interface SASClientConnectionInterface extends ConnectionInterface{

    /**
     * Gets the ServerShortName property from the SAS Client Connection.
     *
     * @return A string that is the short name of the SAS/CONNECT server being connected to.
     */
    String getServerShortName() throws ServiceException, RemoteException;
    /**
     * Sets the ServerShortName property for a SAS Client Connection.
     * @param serverShortName A string that is the short name of the SAS/CONNECT server being connected to.
     */
    void setServerShortName(String serverShortName) throws ServiceException, RemoteException;

    /**
     * Retrieves the RemoteMachine name for a SAS Client Connection.
     * @return remoteMachine_name A string that is the remote machine name.
     */
    String getRemoteAddress() throws ServiceException, RemoteException;
    /**
     * Sets the RemoteMachine name for a SAS Client Connection.
     * @param remoteAddress The remote machine name.
     */
    void setRemoteAddress(String remoteAddress) throws ServiceException, RemoteException;

    /**
     * Retrieves the RemoteService for a SAS Client Connection.
     * @return remoteService A string that is the remote service. 
     */
    String getService() throws ServiceException, RemoteException;
    /**
     * Sets the RemoteService for a SAS Client Connection.
     * @param service The remote service.
     */
    void setService(String service) throws ServiceException, RemoteException;

    /**
     * Retrieves the port associated with the SAS Client Connection.
     * @return The port.
     */
    int getPort() throws ServiceException, RemoteException;

    /**
     * Sets the port associated with the SAS Client Connection.
     * @param port The port.
     */
    void setPort(int port) throws ServiceException, RemoteException;

    /**
     * Retrieves a List of libraries associated with a SAS Client Connection.
     * @return A List of SASLibraryInterface objects.
     */
    List getLibraries() throws ServiceException, RemoteException;

    /**
     * Adds a library to an associated SAS Client Connection.
     * @param library The SAS library to add to the List of SAS Libraries for this SAS Client Connection.
     */
    void addLibrary(SASLibraryInterface library) throws ServiceException, RemoteException;

    /**
     * Removes a library from an associated SAS Client Connection.
     * @param library The library SAS to remove from this List of SAS Libraries for this SAS Client Connection.
     */
    void removeLibrary(SASLibraryInterface library) throws ServiceException, RemoteException;
    /**
     * Sets the List of libraries for a SAS Client Connection.
     * @param libraries A List of SASLibraryInterface objects.
     */
    void setLibraries(List libraries) throws ServiceException, RemoteException;

    /**
     * Retrieves a List of FileInterface objects associated with the SAS Client Connection.
     * @return A List of FileInterface objects.
     */
    List getScriptFiles() throws ServiceException, RemoteException;

    /**
     * Adds a file to the List of files associated with the SAS Client Connection.
     * @param scriptFile A FileInterface object to add to the list of FileInterface objects associated with this SAS Client Connection.
     */
    void addScriptFile(FileInterface scriptFile) throws ServiceException, RemoteException;

    /**
     * Removes a script file from the List of files associated with the SAS Client Connection.
     * @param scriptFile A FileInterface to remove from the list of FileInterface objects associated with the SAS Client Connection.
     */
    void removeScriptFile(FileInterface scriptFile) throws ServiceException, RemoteException;
    /**
     * Sets the List of FileInterface objects associated with a SAS Client Connection.
     * @param scriptFiles A List of FileInterface objects to associate with the SAS Client Connection.
     */
    void setScriptFiles(List scriptFiles) throws ServiceException, RemoteException;

}
