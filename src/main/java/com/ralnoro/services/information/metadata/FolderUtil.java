package com.ralnoro.services.information.metadata;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.publicobject.PublicObjectInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.services.util.Names;
import com.ralnoro.services.util.XMLUtil;
import com.ralnoro.text.Message;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *	Defines some useful folder operations. These operations streamline the details of common tasks that must be performed for such functions as finding and creating special folders.
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public class FolderUtil
{
	
	/**  Folder name constants for shared data. */
	private static final String SHARED_DATA =  "Shared Data";

    /**  Folder name constants for orphaned cubes. */
	private static final String ORPHANED_CUBES = "Orphaned Cubes";
    /**  Folder name constants for orphaned tables. */
	private static final String ORPHANED_TABLES = "Orphaned Tables";
	/**  Folder name constants for documents. */
	private static final String DOCUMENTS =  "Documents";
    /**  Folder name constants for creating note. */
	private static final String NOTES =  "Notes";
	/** The system folder */
    private static final String SYSTEM = "System";
	private static final String SYSTEM_FOLDER_TYPE = "System"; 

	/** A prefix each subtype of folder uses, e.g. "Folder.Users" */
	private static final String FOLDER_SUBTYPE = "Folder.";
	
	/** Maximum number of characters of a generated object or folder name. */
	private static final int MAX_NAME_LENGTH = 60;

	/**
	 * Returns the shared data folder for the metadata profile of which the object is
	 * a member. By default, a metadata profile shared data folder is associated
	 * with each servers attached to the metadata profile.
	 * <p>
	 *  Note  To guarantee that the returned folder is associated with correct server, the input object must be metadata object of type Server or ServerComponent.  
	 * Other objects will have to traverse the object graph to find the server, which may not always have a server for its parent.
	 *
	 * @param object   Object in the metadata profile for which the shared data folder must be returned.
	 * @return  the metadata folder object corresponding to the metadata profile shared data folder. If such a folder does not exist within the metadata profile associated with the object,
	 *         then this function returns <code>null</code>.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */
	public static  FolderInterface getSharedDataFolder(MetadataInterface object) throws ServiceException,RemoteException
		{
		return FolderUtil.getTopLevelFolder(FolderUtil.SHARED_DATA, object);
		}
	
	/**
	 * Returns the system folder for the metadata profile of which the object is
	 * a member. By default, a metadata profile system  folder is associated
	 * with each servers attached to the metadata profile.
	 * <p>
	 * Note  To guarantee that the returned folder is associated with correct server, the input object 
	 * must be a metadata object of type Server or ServerComponent.  
	 * Other objects will have to traverse the object graph to find the server, which may not always have a server for its parent.
	 *
	 * @param object   Object in the metadata profile for which the system data folder must be returned.
	 * @return  the metadata folder object corresponding to the metadata profile system folder. If such a folder does not exist within the metadata profile associated with the object,
	 *         then this function returns <code>null</code>.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */
	public static  FolderInterface getSystemFolder(MetadataInterface object) throws ServiceException,RemoteException
		{
		return FolderUtil.getTopLevelFolder(SYSTEM, object);
		}

	/**
	 *
	 * Creates a new shared data folder for the metadata profile of which the object is
	 * a member.
	 *
	 *
	 * @param  object  Other object in the metadata profile for which the shared data folder must be returned.
	 * @return  the metadata folder object corresponding to the metadata profile shared data folder. If such a folder could not be located within the metadata profile associated with the object,
	 *         then this function returns <code>null</code>.
	 * @throws ServiceException see {@link ServiceException}.
     * @throws RemoteException If a remote error occurs.
	 */
	public static  FolderInterface makeSharedDataFolder(MetadataInterface object) throws ServiceException,RemoteException
		{
		return FolderUtil.makeTopLevelFolder(SHARED_DATA, object, false);
		}

	/**
	 * Creates a new documents folder for the metadata profile of which the object is
	 * a member.
	 *
	 * @param object   Object identifying the metadata profile.
	 * @return  the newly created documents folder. If the folder already exists, then that documents folder is returned.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */
	public static  FolderInterface makeDocumentsFolder(MetadataInterface object) throws ServiceException,RemoteException
		{
		return FolderUtil.makeTopLevelFolder(DOCUMENTS, object, false);
		}

	/**
	 * Creates a new notes folder for the metadata profile of which the object is
	 * a member.
	 *
	 * @param object  Object identifying the metadata profile.
	 * @return  the newly created notes folder. If the folder already exists, then that notes folder is returned.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */
	public static  FolderInterface makeNotesFolder(MetadataInterface object) throws ServiceException,RemoteException
		{
		return FolderUtil.makeTopLevelFolder(NOTES, object, false);
		}
    
    

	/**
	 * Creates a new system folder for the metadata profile of which the object is
	 * a member. A newly created folder gets the system folder type.
	 *
	 * @param object  Object identifying the metadata profile.
	 * @return  the newly created system folder. If the folder already exists, then that system folder is returned.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */
	public static  FolderInterface makeSystemFolder(MetadataInterface object) throws ServiceException,RemoteException
		{
		return FolderUtil.makeTopLevelFolder(SYSTEM, object, true);
		}

	/**
	 * Returns the top-level folder to which an object belongs. 
	 * <p>
	 * Top-level folders include
	 * the <em>Shared Data</em>, <em>Documents</em>, <em>Notes</em>, and <em>System</em> folders.  The
	 * FIRST top-level folder with this <code>name</code> (and the appropriate parent object 
	 * in the specified object's hierarchy)
	 * is returned; therefore, if there are duplicate top-level folders with the same
	 * name at different places in the folder hierarchy, or on different servers, the
	 * first one encountered is returned. 
     *
	 * @param name  One of the values {@link #DOCUMENTS}, {@link #NOTES}, {@link #SHARED_DATA}, {@link #SYSTEM}.
	 * @param object  Other object in the metadata profile for which the folder must be returned.
	 * @return  the folder or <code>null</code> if one could not be found.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */
	public static  FolderInterface getTopLevelFolder(String name, MetadataInterface object)
    throws ServiceException,RemoteException
	{
	FolderInterface folder = null;

	OMIRepositoryInterface repos = (OMIRepositoryInterface) object.getRepository();
	String reposType = repos.getRepositoryType();
	// FOUNDATION repositories keep top-level folders directly under the server root; CUSTOM ones
	// under the first of their own root folders.
	if (reposType.equals("FOUNDATION"))
		{
		folder = repos.getRootFolder(name);
		}
	else if (reposType.equals("CUSTOM"))
		{
		List folders = repos.getRootFolders();
		// A CUSTOM repository with no root folder cannot hold top-level folders, so this is
		// treated as an error rather than returning null.
		if(folders.size() <= 0)
			{
			throw new ServiceException(Message.format(RB.getResources(), "FolderUtil.NoRootFolder.fmt.txt", repos.getDefaultRepositoryName()));
			}
		FolderInterface rootFolder = (FolderInterface) folders.get(0);
	    folder = rootFolder.getSubfolder(name);
		}
	else
		{
		// Other repository types: drill up to the nearest folder and then ask it.
		FolderInterface parentFolder = object.getParent();
		if (parentFolder != null)
			{
			folder = getTopLevelFolder(name, parentFolder);			}
		}

	return folder;
	}

	/**
	 * Creates a top-level folder for the metadata profile of which the object is a member. 
	 * <p>
	 * If duplicate folders of
	 * the same level with the same name exist at different places in the hierarchy or on different
	 * servers, then only the first one encountered is returned.
	 * 
     *
	 * @param name  One of the values {@link #DOCUMENTS}, {@link #NOTES}, {@link #SHARED_DATA}, {@link #SYSTEM}.
	 * @param object  Another object in the metadata profile for which the folder must be returned.
	 * @param systemFolder  <code>true</code> to give a newly created folder the system folder type.
	 * @return  the folder or <code>null</code> if it could not be found.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */
	public static  FolderInterface makeTopLevelFolder(String name, MetadataInterface object, boolean systemFolder)
    throws ServiceException,RemoteException
	{
	FolderInterface folder = null;

	OMIRepositoryInterface repos = (OMIRepositoryInterface)
	    object.getRepository();
	String reposType = repos.getRepositoryType();
	// Repository type is compared here ignoring case, but getTopLevelFolder compares it with exact
	// case.
	if (reposType.equalsIgnoreCase("FOUNDATION"))
		{
		FolderInterface root = ((OMIServer) repos.getServer()).getRootFolder();
		folder = root.makeSubfolder(name);
		}
	else if (reposType.equalsIgnoreCase("CUSTOM"))
		{
		List folders = repos.getRootFolders();
		if(folders.size() <= 0)
			{
			throw new ServiceException(Message.format(RB.getResources(), "FolderUtil.NoRootFolder.fmt.txt", repos.getDefaultRepositoryName()));
			}

		FolderInterface rootFolder = (FolderInterface) folders.get(0);
		folder = rootFolder.makeSubfolder(name);

		}
	else
		{
		// Other repository types: drill up to the nearest folder and then ask it.
		FolderInterface parentFolder = object.getParent();
		if (parentFolder != null)
			{
			folder = makeTopLevelFolder(name, parentFolder, systemFolder);
			}
		}


	// Commit a newly created folder (state 1), setting the system folder type if requested
	if (folder != null && folder.getState() == 1)
		{
		if (systemFolder)
			folder.setFolderType(SYSTEM_FOLDER_TYPE);
		folder.update();
		}
	return folder;
	}

  /**
   *	Generates a new valid name for the specified metadata object, ensuring that it is unique within the parent folder.
   *  Delegates to {@link #makeValidObjectName(FolderInterface, MetadataInterface, MetadataNameConstraint) } without a constraint. 
   *
   * @param folder   Metadata folder in which to insert the metadata object.
   * @param object    Metadata object to give a name.
   * @return  new, generated name for the metadata object.
   * @throws ServiceException see {@link ServiceException}.
   * @throws RemoteException If a remote error occurs.
 * @see #makeValidObjectName(FolderInterface, MetadataInterface, MetadataNameConstraint)
   */
  public static  String makeValidObjectName(FolderInterface folder, MetadataInterface object)
    throws ServiceException,RemoteException
  {
	  return makeValidObjectName(folder, object, null);
  }
  
  /**
   * Generates a new valid name for the specified metadata object, ensuring that it is unique within the parent folder and conforms to an object name constraint.
   * <p>
   * This method inspects 
   * the parent folder of the object. The following actions are performed:
   * <ul>
   * <li/> Objects are renamed if necessary to a valid OMR name by using {@link Names#mapNameToOMRObjectName(String)}.
   * When the object is renamed, the only constraint tested after renaming is name uniqueness.
   * <li/> Verify that the object belongs to a folder, if not, then set the folder parameter to this object's folder, if possible.
   * <li/> If the folder is defined and is NOT equal to the object's parent folder, 
   * {@link FolderInterface#hasDuplicate hasDuplicate} is used to test the 
   * name uniqueness within the target folder.    Otherwise, {@link FolderInterface#isItemNameUnique} is used to test name uniqueness. 
   * <li /> A check is made to determine if the object name conforms to the {@link MetadataNameConstraint} when one is provided.
   * <li/> When the name in question is not valid with respect to the parameters, a number in parentheses is appended
   * to the name until a valid name is found.
   *</ul> 
   * 
   * @param folder   Metadata folder in which to insert the metadata object. If <code>null</code>, the object's parent folder is 
   * used if defined.
   * @param object    Metadata object to give a name.
   * @param constraint  Rules used to follow when naming the object or <code>null</code> if no name constraint is needed.
   This constraint is an interface that determines whether a specified name with respect to a specified object is valid. Name validation may include but is not
   limited to uniqueness enforcement. 
   * @return  new, generated name for the metadata object.
   * @throws ServiceException see {@link ServiceException}.
   * @throws RemoteException If a remote error occurs.
   * @see #makeValidObjectName(FolderInterface, MetadataInterface, MetadataNameConstraint) 
   */
  public static  String makeValidObjectName(FolderInterface folder, 
  													MetadataInterface object, 
  													MetadataNameConstraint constraint)
      throws ServiceException,RemoteException
  {
	  String newName = object.getName();
	  //Is the name a valid OMR name? If not, map the name.
	  boolean bRenamed = false;
	  // A name that is not a valid OMR name is mapped first; after that only uniqueness is
	  // checked, not the original name.
	  if(!Names.validateOMRObjectName(newName,false))
	  	{
	  	newName = Names.mapNameToOMRObjectName(newName);
	  	bRenamed=true;
	  	}
	  
	  	FolderInterface parentFolder = object.getParent();
	  	boolean validName = false;
	  	String type = object.getType();
  	
	  	//If a target folder was provided, then use it, if not use the parent folder.
	  	FolderInterface target = folder;
	  	if(folder==null){
	  		if(parentFolder!=null)
	  			{
	  			target = parentFolder;
	  			}
	  	}
	  
	  	// Comparing repository ids tells whether the target is the object's own parent folder.
	  	// Then isItemNameUnique is used, since the object already counts as a member of that
	  	// folder.
	  	if(parentFolder!=null && 
	  		target!=null && 
	  		target.getReposId().equalsIgnoreCase(parentFolder.getReposId()) )
	  	{
	  		//If the name had to be modified, then perform uniqueness check by using the folder.
	  		if(bRenamed)
	  			{
	  			if(!target.hasDuplicate(newName, type))
	  				{
	  				validName = true;
	  				}
	  		}else
	  		{
	  			//Ask the folder if the object can have this name.
	  			if(target.isItemNameUnique(object)){
	  				validName = true;	//The name is OK.
	  			}
	  		}
	  	}else if(target==null) 
	  		{ //No folder to check against, so the name is accepted
	  			validName = true;	  		
	  		}else
	  		{ //Target folder differs from the object's folder, so we use the target folder to verify uniqueness
	  			if(!target.hasDuplicate(newName, type)){
	  				validName = true;	//The name is OK.
	  			}
	  		}

	  	//Check the name constraints (if provided) for validity.  The specified constraint may control naming beyond just uniqueness.
	  	if(null!=constraint)
	  		{
	  		if(!constraint.isNameValid(object, newName))
	  			{
	  			validName = false;
	  			}
	  		}

	  	if(validName){
	  		return newName;	//The name is unique as far as we can tell
	  	}

	  	{
	  		// Name needs to be modified. Append number to the name and then update the name
	  		// Make a set of all possible duplicates
	  		String baseName = newName;
	  		// Reached only when validName is false. If target were null, validName would already
	  		// be true unless a constraint rejected the name, in which case there are no members.
	  		List members = (target == null) ? Collections.EMPTY_LIST : target.getItems();
	  		Iterator iter = members.iterator();
	  		Set<String> membersOfInterest = new HashSet<String>();
	  		//Need to find all possible name matches, therefore do prefix match but then test below for complete match.
	  		String tempName = baseName.toLowerCase();
	  		// The prefix is capped at MAX_NAME_LENGTH - 7 characters (53), because a truncated
	  		// candidate may lose its tail; the 7 leaves room for a suffix like "(9999)". This
	  		// keeps members whose names share only the truncated start among the candidates.
	  		if (tempName.length() > (MAX_NAME_LENGTH - 7))
	  		{
	  			tempName = tempName.substring(0, (MAX_NAME_LENGTH - 7));//can only have this much room.

	  		}
	  		while(iter.hasNext())
	  			{
	  			MetadataInterface obj = (MetadataInterface)iter.next();
	  			String objType = obj.getType();
	  			// Members of the same type or a dotted subtype ("Folder" and "Folder.Users")
	  			// compete for names; other types are ignored.
	  			if(objType.equals(type) ||
	  				objType.startsWith(type+"."))
	  				{
	  				String name = obj.getName().toLowerCase();
	  				if(name.startsWith(tempName)){
	  					membersOfInterest.add(name);
	  				}
	  				}
	  			}

	  		//now find a name that matches
	  		int count = 0;
	  		do
	  			{
	  			//give up after 9999 attempts
	  			if (++count >= 10000) {
	  			// The counter stops at 9999 suffixes, so the number in parentheses has at most
	  			// four digits.
	  			throw new ServiceException("Unable to create unique object name.  Too many name collisions.");
	  			}

	  			//If names are too long, we need to truncate name and put a number in parenthesis
	  			newName = baseName + "(" + Integer.toString(count) + ")";
	  			if (newName.length() > MAX_NAME_LENGTH)
	  			{
	  				// The base shrinks by the overflow so the name with its suffix is exactly
	  				// MAX_NAME_LENGTH; e.g. a 60-character base with "(12)" is 64 long, so the
	  				// base is cut to 56. The shortened base is kept for the next attempts.
	  				baseName = baseName.substring(0, (baseName.length() + MAX_NAME_LENGTH - newName.length()));
	  				newName = baseName + "(" + Integer.toString(count) + ")";
	  			}
	  			
	  			//The name must be unused and satisfy the name constraint (if provided).
	  			if(	!membersOfInterest.contains(newName.toLowerCase())
	  				&& (null==constraint || constraint.isNameValid(object, newName))){
	  				validName = true;	//The name is OK.
	  			}
	  			
	  			}while(!validName);
	  		}



	  	return newName;
  	}
    
	/**
	 *	Generates a new valid name for a given folder, ensuring that it is unique within its parent folder.
	 *
	 * @param folder Existing metadata folder to be named.
	 * @param constraint Metadata naming constraint to enforce
	 * @return  new, generated name for the folder.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */
	public static  String makeValidFolderName(FolderInterface folder, MetadataNameConstraint constraint)
		throws ServiceException,RemoteException
		{
		FolderInterface parentFolder = folder.getParent();
		return makeValidFolderName(folder.getName(), parentFolder, constraint, true);
		}

	/**
	 * Generates a new valid name for the specified metadata folder, ensuring that it is unique within the parent folder.
	 *
	 * @param folderName Name of folder.
	 * @param parentFolder Parent folder
	 * @param constraint Metadata naming constraint to enforce
	 * @return  new, generated name for the folder.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */
	public static  String makeValidFolderName(String folderName, FolderInterface parentFolder, MetadataNameConstraint constraint)
		throws ServiceException,RemoteException
		{
		return makeValidFolderName(folderName, parentFolder, constraint, false);
		}

	/**
	 * Generates a new valid name for the specified metadata folder, ensuring that it is unique within the parent folder.
	 *
	 * @param folderName Name of folder.
	 * @param parentFolder Parent folder
	 * @param constraint Metadata naming constraint to enforce
	 * @param folderExists true if the folder is in repository, otherwise false.
	 * @return  new, generated name for the folder.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */
	private static  String makeValidFolderName(String folderName, FolderInterface parentFolder, MetadataNameConstraint constraint, boolean folderExists)
		throws ServiceException,RemoteException
		{
		String newName = folderName;
		//Is the name a valid OMR name? If not, map the name.
		boolean bRenamed = false;
		if(!Names.validateOMRObjectName(newName,false))
		  	{
			newName = Names.mapNameToOMRObjectName(newName);
		  	bRenamed=true;
		  	}

		boolean validName = false;
		String baseName = newName;
		if(parentFolder!=null)
			{
				// A name changed by mapping is new to the parent, so it is checked only against
				// existing subfolders.
				if(bRenamed)
					{
					if(!parentFolder.hasDuplicateSubfolder(newName))
						{
						validName = true;
						}
				}
			else
				{
				//Ask the folder if the folder can have this name.
				
				if (folderExists)
				{
					// An existing folder is already counted among its parent's subfolders, so its
					// own name is unique only when exactly one match is found.
					if(isFolderNameUnique(parentFolder,newName))
					{
					validName = true;	//The name is OK.
					}
				}
				else if(!parentFolder.hasDuplicateSubfolder(newName))
				{
					validName = true;	//The name is OK.
				}
			}
			}
		else
		{
		validName = true;
		//If no parent folder specified, no test of uniqueness
		}

		//Check the name constraints (if provided) for validity.  The specified constraint may control naming beyond just uniqueness.
		if(null!=constraint)
			{
			// The constraint receives the parent folder, not the folder being named, and may
			// reject a name that passed the uniqueness check.
			if(!constraint.isNameValid(parentFolder, newName))
				{
				validName = false;
				}
			}


		// Name needs to be modified. Append number to the name and then update the name
		int count = 0;
		while(!validName)
			{
			// Each pass suffixes the base with the attempt number, e.g. "Reports(1)",
			// "Reports(2)"; after 999 failed attempts a ServiceException is thrown rather than
			// looping forever.
			if (++count>999) throw new ServiceException("Unable to make valid unique name for folder " + folderName);
			newName = baseName + "(" + Integer.toString(count) + ")";
			// Over-long candidates trim the base so the suffix still fits in MAX_NAME_LENGTH; e.g.
			// a 59-character base with "(1)" is 62 long, so 2 characters are cut and the result is
			// exactly 60. The trimmed base is kept for later passes.
			if (newName.length() > MAX_NAME_LENGTH)
			{
				baseName = baseName.substring(0, (baseName.length() + MAX_NAME_LENGTH - newName.length()));
				newName = baseName + "(" + Integer.toString(count) + ")";
			}

			// Unlike the first check, later candidates are always tested with
			// hasDuplicateSubfolder, even for an existing folder. With no parent folder there is
			// nothing to compare against, so only the constraint decides.
			if(parentFolder == null || !parentFolder.hasDuplicateSubfolder(newName))
				{
				validName = true;	//The name is OK.
				}

			//Check the constraint (if provided) for validity.  The specified constraint may control naming beyond just uniqueness.
			if(null!=constraint)
				{
				// The constraint is asked after the uniqueness test, so it can veto a name that
				// was unique.
				if(!constraint.isNameValid(parentFolder, newName))
					{
					validName = false;
					}
				}
			}

		return newName;
		}

    /** Check if the incoming folder name is unique in the parent folder.
	 *
	 * @param parentOfNewFolder Potential parent folder of the folder in question
     * @param folderNameToTest the name of the folder to test.
	 * @return  <code>true</code> if the name is unique.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
     */     
    public static boolean isFolderNameUnique(FolderInterface parentOfNewFolder, String folderNameToTest)
		throws ServiceException,RemoteException
    {
		//Since the name of a folder can contain any character, escape the xml and normalize everything
		String normalizedFolderName = XMLUtil.normalize(folderNameToTest);

		OMIRepositoryInterface repos = (OMIRepositoryInterface) parentOfNewFolder.getRepository();
		Filter filter = new Filter();
		filter.setType("Tree");

		int count;

		// A root folder parent needs a special query on the server
		if (parentOfNewFolder instanceof RootFolderInterface) {
			// A root folder's children are found through the SoftwareComponent association with
			// the parent's id, so the server's query is used rather than a SubTrees template.
			filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@Name='" + normalizedFolderName + "'][SoftwareComponents/SoftwareComponent[@Id='"+ parentOfNewFolder.getReposId() +"']]\" />");
			MetadataServerInterface server = (MetadataServerInterface) repos.getServer();
			count = server.getCountNoSecurity(filter, null);
		} else {
			filter.setExplicitSearchString("omi","<XMLSelect search=\"*[@Id='" + parentOfNewFolder.getReposId() + "']\" />");
			filter.setOMRTemplate("<Templates><Tree><SubTrees search=\"Tree[@Name='"+normalizedFolderName+"']\" /></Tree></Templates>");
			count = repos.getCountNoSecurity(filter, "SubTrees");
		}

		// Exactly one match means the name is unique, which presumes the folder itself already
		// exists. Zero matches also returns false.
		if (count==1)	{
			return true;
		}
		return false;
    }

	/**
	 * Determine if a folder is a System folder
	 * 
	 * @param folderToTest  the folder to test
	 * @return  <code>true</code> if the supplied folder is a System folder.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */	
	public static boolean isSystemFolder(FolderInterface folderToTest) 
	throws ServiceException,RemoteException
	{
	boolean isSystemFolder = false;
	if(SYSTEM.equalsIgnoreCase(folderToTest.getName()))
	{
			// Check the resposId of folderToTest's parent folder against resposId of 
			// the SystemFolder(s)
			OMIRepositoryInterface repos = (OMIRepositoryInterface)
				    folderToTest.getRepository();
			
			if (repos == null)
				return isSystemFolder;
				       
			RootFolderInterface rootFolder = repos.getServer().getRootFolder();
			String type = repos.getRepositoryType();
			
			if("FOUNDATION".equalsIgnoreCase(type))
			{
				// In a FOUNDATION repository, a folder is a system folder only if it is named
				// System and its parent is the server root.
				isSystemFolder = folderToTest.getParent().equals(rootFolder);
				return isSystemFolder;
			}
			else if ("CUSTOM".equalsIgnoreCase(type))
			{
				// In a CUSTOM repository, the parent must be one of the repository's SAS Folders
				// roots, compared by identifier ignoring case.
				List reposTopLevelFolders = rootFolder.getSASFolders(repos);
				if (reposTopLevelFolders != null && !reposTopLevelFolders.isEmpty())
				{
					Iterator iter = reposTopLevelFolders.iterator();
					while(iter.hasNext())
					{
						FolderInterface topLevelFolder = (FolderInterface)iter.next(); 
						String id = topLevelFolder.getIdentifier();                               
						if(id.equalsIgnoreCase(folderToTest.getParent().getIdentifier()))
						{
							isSystemFolder = true;
							break;
						}
					}
				}
				return isSystemFolder;
			}
			else
				return isSystemFolder;
	}
	else
	return isSystemFolder;
	}
	
	/**
	 * Determine if folder is an Ungrouped folder in the DI Studio UI.
	 * <p>
	 * DI Studio restricts this folder from being added/removed/renamed.
	 * </p>
	 * @param folderToTest  the folder to test
	 * @return  <code>true</code> if the supplied folder is a DI Studio Ungrouped folder.
	 * @throws ServiceException see {@link ServiceException}.
	 * @throws RemoteException If a remote error occurs.
	 */	
	public static boolean isDIStudioUngroupedFolder(FolderInterface folderToTest)
	throws ServiceException, RemoteException
	{
		boolean isUngroupedFolder = false;
		// Just return false for a null folder
		if ((folderToTest != null) && folderToTest.getName().equals("Ungrouped") && (!isInProjectRepository(null,folderToTest)))
		{
			FolderInterface parentFolder = folderToTest.getParent();
			// Null parent, return false
			if (parentFolder != null)
			{
				String parentName = parentFolder.getName();
				if(parentName.equals("SAS Data Integration Studio Custom Tree"))
				{
					isUngroupedFolder = true;
				}
			}
		}
		return isUngroupedFolder;
	}
	
	/**  Determine if an object is either a Folder or one of its subtypes.
	 * 
	 *@param pubObj The public object to test.
 	 *@return isFolder true if the input object is a Folder, false otherwise
	 * @throws ServiceException  see {@link ServiceException}.
	 * @throws RemoteException if there is a problem communicating with the server..
	 */
	public static boolean isFolder(PublicObjectInterface pubObj)
	throws ServiceException, RemoteException
	{
		boolean isFolder = false;

		TypeDescriptorInterface type = pubObj.getTypeDescriptor();
		if (type != null)
		{
			String typeName = type.getTypeName();
			isFolder = isFolder(typeName);
		}

		return isFolder;
	}

	
	/** Determine if an object type is either a Folder or one of its subtypes.
	 * <p>
	 * A null input returns false.
	 * 
	 *@param publicType The public type to test.
 	 *@return isFolder true if the input type is a Folder, false otherwise
	 */
	public static boolean isFolder(String publicType)
	{
		// if null, it is not a folder
		return (publicType == null) ? false : (publicType.equalsIgnoreCase
			("Folder") 
			|| publicType.startsWith(FOLDER_SUBTYPE));
	}
    
    /**
	 * Determines if an object is in an OMIRepositoryInterface of type "PROJECT".
	 * <p>
	 * This can be determined from the Object or the Object's parent Folder. 
	 * Check for the Object first, if not availble then check Folder. 
	 * </p>
	 * <p>
	 * <b>Note:</b>Passing null to this method as either parameter "mi" or "folder" may not
	 * return the most accurate result, however, making sure at least one is valid may or may not 
	 * return the most accurate result.  You must be sure that both parameters are valid in
	 * order to get the most accurate results. 
	 * </p>
	 * @param mi  the Object to check if it resides in a "Project" Repository.
	 * @param folder  the parent folder of "mi" to check if it resides in a "Project" Repository.  Can be null.
	 * @return  <code>true</code> if the supplied Object is in a "Project" Repository.
	 * @throws ServiceException  see {@link ServiceException}.
	 * @throws RemoteException  if there is a problem communicating with the server.
	 */
	public static boolean isInProjectRepository(MetadataInterface mi, FolderInterface folder) throws ServiceException, RemoteException
	{
		boolean returnValue = false;
		RepositoryInterface repos = null;
		OMIRepositoryInterface omiRepos = null;

		if (mi != null)
		{
			repos = mi.getRepository();
			if (repos != null && repos instanceof OMIRepositoryInterface)
			{
				omiRepos = (OMIRepositoryInterface) repos;
				if ("PROJECT".equals(omiRepos.getRepositoryType()))
				{
					returnValue = true;
				}
			}
		}
		
		// The folder is consulted only when the object did not already show a project repository.
		if (!returnValue && folder != null)
		{
			repos = folder.getRepository();
			if (repos != null && repos instanceof OMIRepositoryInterface)
			{
				omiRepos = (OMIRepositoryInterface) repos;
				if ("PROJECT".equals(omiRepos.getRepositoryType()))
				{
					returnValue = true;
				}
			}
		}
		
		return returnValue;
	}
    
  	/**
	* Creates orphan folder under SharedData for the metadata profile of which the object is a member.
	* @param mo Metadata object for which the orphan folder must be returned.
    * @return folder in which the metadata object resides
	* @throws ServiceException see {@link ServiceException}.
	* @throws RemoteException If a remote error occurs.
    * @see FolderUtil#makeOrphanedCubesFolder(MetadataInterface)
    * @see FolderUtil#makeOrphanedTablesFolder(MetadataInterface)
    */
     public static  FolderInterface makeOrphanedCubesFolder(MetadataInterface mo) throws ServiceException,RemoteException {
        // The Shared Data folder is created first, or reused if it already exists, so that the
        // orphan folder has a parent.
        FolderInterface sharedDataFolder = FolderUtil.makeSharedDataFolder(mo);
        if (sharedDataFolder == null) return null;
        return sharedDataFolder.makeSubfolder(ORPHANED_CUBES);        
    }

   	/**
	* Creates orphan folder under SharedData for the metadata profile of which the object is a member.
	* @param mo Metadata object for which the orphan folder must be returned.
    * @return folder in which the metadata object resides
	* @throws ServiceException see {@link ServiceException}.
	* @throws RemoteException If a remote error occurs.
    * @see FolderUtil#makeOrphanedTablesFolder(MetadataInterface)
    * @see FolderUtil#makeOrphanedCubesFolder(MetadataInterface)
    */
     public static  FolderInterface makeOrphanedTablesFolder(MetadataInterface mo) throws ServiceException,RemoteException {
        FolderInterface sharedDataFolder = FolderUtil.makeSharedDataFolder(mo);
        if (sharedDataFolder == null) return null;
        return sharedDataFolder.makeSubfolder(ORPHANED_TABLES);
    }
}
