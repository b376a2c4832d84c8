package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

/**
 * Defines a grid application. A grid application applies and configures
 * specific grid host options and grid system options to a logical sasapp or workspace server.
 * <p>
 * This interface provides the ability to apply a set of required resource strings
 * and a set of grid options strings to a grid application.
 */

public interface GridApplicationInterface extends MetadataInterface
{
	/**
	 * Specifies the type of identity to associate with the application.
	 * In this case, specifies a list of user names or group names.
	 */
	public static final String IDENTITYTYPE =  "IDENTITYLIST";
	
	/**
	 * Specifies the type of associated property set description.
	 */
	public static final String PROPERTYSET = "SASAPPLICATION";
	
	/**
	 * Specifies the type of associated grid server.
	 */
	public static final String GRIDSERVER =  "GRIDSERVER";
	
	
	/**
	 * Constant used to indicate which folder to use when retrieving/updating a logical server. 
	 *
	 */
	public static final String SHAREDDATA_FOLDER = "Shared Data";

	/**
	 * Constant used to indicate which folder to use when retrieving/updating a logical server. 
	 *
	 */
	public static final String GRIDMGR_FOLDER = "SAS Grid Manager";
	
	/**
	 * Constant used to indicate which folder to use when retrieving/updating a logical server. 
	 *
	 */
	public static final String GOS_FOLDER = "Grid Options Set";

	/**
	 * Returns the required resources.
	 * <p>
	 * Required resources are a set of grid host element name and value pairs in the format: elementname=value.
	 * The value can be a list of multiple host names in parentheses and separated by spaces, for example:
	 * (host1, host2)
	 *
	 * @return  The requiredResources list; an empty list is returned if no requiredResources are defined for the workspace server.
	 * @throws ServiceException  Thrown if an error occurs attempting to retrieve the object's requiredResources.
	 * @throws RemoteException   If a remote error occurs.
	 */
	public List<String> getRequiredResources()  throws ServiceException, RemoteException;


	/**
	 * Sets the required resources.
	 * <p>
	 * Required resources are a set of grid host element name and value pairs in the format: elementname=value.
	 * The value can be a list of multiple host names in parentheses and separated by spaces, for example:
	 * (host1, host2)
	 *
	 * @param requiredResources  The list of requiredResources.
	 * @throws ServiceException  Thrown if an error occurs attempting to set the object's requiredResources.
	 * @throws RemoteException   If a remote error occurs.
	 */
	public void setRequiredResources(List<String> requiredResources)  throws ServiceException, RemoteException;


	/**
	 * Returns the grid options values for this GridApplication.
	 *
	 * @return  The gridOptions list.
	 * @throws ServiceException  Thrown if an error occurs attempting to retrieve the object's gridOptions.
	 * @throws RemoteException   If a remote error occurs.
	 */
	public List<String> getGridOptions() throws ServiceException, RemoteException;


	/**
	 * Sets the grid options values for this GridApplication.
	 *
	 * @param gridOptions  The List of gridOptions.
	 * @throws ServiceException  Thrown if an error occurs attempting to set the object's gridOptions.
	 * @throws RemoteException   If a remote error occurs.
	 */
	public void setGridOptions( List<String> gridOptions) throws ServiceException, RemoteException;


	/**
	 * Returns the SAS options for this GridApplication.
	 *
	 * @return  The sasOptions list.
	 * @throws ServiceException  Thrown if an error occurs attempting to retrieve the object's sasOptions.
	 * @throws RemoteException   If a remote error occurs.
	 */
	public List<String> getSASOptions() throws ServiceException, RemoteException;


	/**
	 * Sets the SAS options values for this GridApplication.
	 *
	 * @param sasOptions  The List of sasOptions.
	 * @throws ServiceException  Thrown if an error occurs attempting to set the object's sasOptions.
	 * @throws RemoteException   If a remote error occurs.
	 */
	public void setSASOptions( List<String> sasOptions) throws ServiceException, RemoteException;


	/**
	 * Returns the usermappings value(s) for this GridApplication.
	 *
	 * @return  The userMap list.
	 * @throws ServiceException  Thrown if an error occurs attempting to retrieve the object's userMap.
	 * @throws RemoteException   If a remote error occurs.
	 */
	public List<String> getUserMappings() throws ServiceException, RemoteException;


	/**
	 * Sets the usermappings values for this GridApplication.
	 *
	 * @param userMap  The List of userMappings.
	 * @throws ServiceException  Thrown if an error occurs attempting to set the object's userMap.
	 * @throws RemoteException   If a remote error occurs.
	 */
	public void setUserMappings( List<String> userMap) throws ServiceException, RemoteException;
	
	/**
	 * Returns a list of local server (MBG) and its gridServer objects that are
	 * associated with this GridApplication.
	 *
	 * @return  The server list.
	 * @throws RemoteException  If a remote error occurs.
     * @throws MdException   Thrown if an error occurs attempting to retrieve the GOS related servers.
	 */
	public List<ServerComponent> getGOSRelatedServers() throws RemoteException, MdException;
	
	/**
	 * Returns a list of local server (MBG) and its gridServer objects that are
	 * associated with this GridApplication.
	 *
	 * @return  The server objects.
	 * @throws ServiceException  Thrown if an error occurs attempting to retrieve the GOS related objects.
	 * @throws RemoteException   If a remote error occurs.
	 * @throws MdException       Thrown if an error occurs attempting to retrieve the GOS related objects.
	 */
	public List<HashMap<String, String>> getGOSRelatedObjects() throws RemoteException, MdException, ServiceException;
}
