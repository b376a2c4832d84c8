package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ContentInfo;
import com.ralnoro.services.information.publicobject.MutableContainerInterface;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/**
 * Defines a metadata folder. A metadata folder is itself a metadata object of type "Folder" and is used to organize other metadata objects into 
 * user-defined structures. Metadata folders can optionally contain user-defined names and descriptions. Metadata folders can also contain nested 
 * subfolders and metadata objects.
 * <p>
 * Folders can be contained in a {@link FolderInterface}, a {@link RootFolderInterface}, or a {@link RepositoryInterface}. 
 * By default, only the following can be contained in a folder: subfolders, {@link MetadataInterface}, and {@link com.ralnoro.services.information.publicobject.PublicObjectInterface} objects.
 */
public interface FolderInterface extends MetadataInterface, MutableContainerInterface
{
    /**
     * Constant used to indicate that the folder is a subfolder that is associated with a SAS BI publication.
     *
     * @see #setFolderType
     */
    public static final String FOLDER_TYPE_BIP = "BIP Folder";

    /**
     * Returns the file system path associated with an OMA metadata folder. If the folder is a subfolder of another 
     * folder, then the full path to the local folder is constructed by mapping each subfolder name to a folder in 
     * the file system. Each folder in the metadata subfolder hierarchy is mapped to a folder in the file system and 
     * the entire hierarchy is created as needed. If the metadata subfolder is actually the SAS metadata repository's 
     * root folder, then the local folder's path is the repository's folder.
     * <p>
     * <b>Note:</b> Returning a path on the client machine only makes sense if the client machine is on the same computer as the server. 
     * A client-server configuration of the Metadata Service, for example, does not support this method.
     *
     * @return the file system full path corresponding to the subfolder
     * @throws RemoteException If an error occurs attempting to access a directory in the file system.
     */
    public String getPath() throws RemoteException;


    /**
     * Returns a list of all the {@link MetadataInterface} objects in the folder.
     *
     * @return  the list of all of the {@link MetadataInterface} objects.
     * @throws ServiceException  Thrown if an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public List getItems() throws ServiceException, RemoteException;


    /**
     * Returns all the objects of a given type from the metadata folder.
     * <p>
     * To return all of the objects from a folder, use <code>getItems()</code>.
     *
     * @param type  Object type to be returned. The object type 
     * <code>"*"</code> will return all objects of all types in the folder. 
     * @return  matching objects in this folder.
     * @throws ServiceException  Thrown if an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public List getItemsByType(String type) throws ServiceException, RemoteException;


    /**
     * Returns all the objects in the folder that implement or are equal to a given class.
     *
     * @param cls   Class of objects to be returned.
     * @return  the list of matching {@link MetadataInterface} objects.
     * @throws ServiceException  Thrown if an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public List getItemsByClass(Class cls) throws ServiceException, RemoteException;


    /**
     * Gets a single object from the metadata folder by name.
     *
     * @param name  Name of the metadata object. 
     * @return  the {@link MetadataInterface} object or <code>null</code> if the object is not found.
     * @throws ServiceException  Thrown if an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public MetadataInterface getItem(String name) throws ServiceException, RemoteException;


    /**
     * Gets an object from the metadata folder by public type and name.
     *
     * @param publicType  Public type of the object being retrieved. 
     * @param name  Name of the metadata object. 
     * @return  the {@link MetadataInterface} object or <code>null</code> if the object is not found.
     * @throws ServiceException  Thrown if an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public MetadataInterface getPublicTypeItem(String publicType, String name) throws ServiceException, RemoteException;


    /**
     * Gets a single object from the metadata folder by type and name.
     *
     * @param type  Type of the metadata object.
     * @param name  Name of the metadata object. 
     * @return  the {@link MetadataInterface} object or <code>null</code> if the object is not found.
     * @throws ServiceException  Thrown if an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public MetadataInterface getItemByType(String type, String name) throws ServiceException, RemoteException;


    /**
     * Gets a single object from a folder by name and class type. 
     *
     * @param name  Name of the metadata object. 
     * @param cls   Interface implemented by the object or otherwise equal the object to retrieve.
     * @return  the {@link MetadataInterface} object or <code>null</code> if the object is not found.
     * @throws ServiceException  Thrown if an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public MetadataInterface getItemByClass(String name, Class cls) throws ServiceException, RemoteException;


    /**
     * Returns a list of the subfolders contained in the metadata folder. If the folder contains no subfolders, this method returns an
     * empty list.
     *
     * @return  the list of subfolders.
     * @throws ServiceException  Thrown if an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public List getSubfolders() throws ServiceException, RemoteException;


    /**
     * Gets a subfolder by name.
     *
     * @param name  Subfolder name.
     * @return  the subfolder or <code>null</code> if the subfolder is not found.
     * @throws ServiceException  Thrown if an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public FolderInterface getSubfolder(String name) throws ServiceException, RemoteException;


    /**
     * Adds an object to the metadata folder. The object must implement {@link MetadataInterface}.
     * This method recognizes the following objects:
     *      <ul><li>  FolderInterface
     *      
     *          <li> {@link DataTableInterface}
     *          
     *          <li> {@link KeyAssociationInterface}
     *          
     *          <li> {@link DataColumnInterface}
     *          
     *          <li> {@link DataColumnListInterface}
     *          
     *          <li> {@link IndexInterface}
     *          
     *          <li> {@link KeyInterface}
     *          
     *          <li> {@link XformModelInterface}
     *          
     *          <li> {@link DatabaseInterface}
     *          
     *          <li> {@link InformationCatalogInterface}
     *          
     *          <li> {@link AggregationMetadataInterface}
     *          
     *          <li> {@link DimensionMetadataInterface}
     *          
     *          <li> {@link DimensionalPropertyMetadataInterface}
     *          
     *          <li> {@link DocumentInterface}
     *          
     *          <li> {@link MetadataLocaleInterface}
     *          
     *          <li> {@link RootFolderInterface}
     *          
     *          <li> {@link LibrefInterface}
     *          
     *          <li> {@link LibrefQualifierInterface}
     *          
     *          <li> {@link LibrefQualifierListInterface}
     *          
     *          <li> {@link OLAPSchemaInterface}
     *          
     *          <li> {@link StoredProcInterface}
     *          
     *          <li> {@link StoredProcFunctionInterface}
     *          
     *          <li> {@link StoredProcParamInterface}
     *          
     *          <li> {@link StoredProcPkgInterface}
     *          
     *          <li> {@link StoredProcPkgParamsInterface}
     *          
     *          <li> {@link StoredProcPkgResultsInterface}
     *          
     *          <li> {@link StoredProcSrcParamInterface}
     *          
     *          <li> {@link StoredProcSrcQualifierInterface}
     *          
     *          <li> {@link FileDefinitionInterface}
     *          
     *          <li> {@link StagedDataInterface}
	 *          
	 *          <li/> {@link DimensionInterface}
	 *          
	 *          <li/> {@link TableColumnInterface}
	 *          
	 *          <li/> {@link LibraryInterface}
     *      </ul>
     *
     * If the method receives another object type, or the object type is determined to be a SAS public object, 
     * the method throws an exception. If a name or type, or both, of the object that was passed in are the same 
     * name or type, or both of an object already in the folder, the method throws an exception.
     *
     * @param item  Object to be added to the folder.
     * @throws ServiceException  Thrown if an error occurs attempting to add the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public void addItem(MetadataInterface item) throws ServiceException, RemoteException;
    
    
    /**
     * Adds a new object to the metadata folder.
     *
     * @param name  Name of the new object.
     * @param type  Public type description of the new object.
     * @return  the new object defined by the name and type or 
     * <code>null</code>, if the object could not be added to the folder. 
     * @throws ServiceException  Thrown if an error occurs attempting to add the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public MetadataInterface addNewItem(String name, String type) throws ServiceException, RemoteException;


    /**
     * Removes an object from the folder without deleting it from the metadata server. The object that is removed is added to the 
     * <code>Orphaned Cubes</code> folder or <code>Orphaned Tables</code> folder as needed.
     *
     * @param item  Object to be moved to the <code>Orphaned Cubes</code> folder or <code>Orphaned Tables</code> folder.
     * @throws ServiceException  Thrown if an error occurs attempting to remove the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public void removeItem(MetadataInterface item) throws ServiceException, RemoteException;


    /**
     * Deletes an object from the metadata server but does not reside within the folder.
     * <p>
     * <b>Caution!</b> This method provides a convenient way to delete objects based on the latest state of a local copy that you have modified.
     * <p>
     * To work efficiently with metadata, it does not always refresh the object and its members prior to deletion.
     *
     * @param item  Object to be deleted.
     * @throws ServiceException  Thrown if an error occurs attempting to delete the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public void deleteItem(MetadataInterface item) throws ServiceException, RemoteException;


    /**
     * Creates a new subfolder in the folder.
     *
     * @param name  Folder name.
     * @param description   Description of the object.
     * @return  the new subfolder.
     * @throws ServiceException  Thrown if an error occurs attempting to create the folder.
     * @throws RemoteException   If a remote error occurs.
     */
    public FolderInterface makeSubfolder(String name, String description) throws ServiceException, RemoteException;


    /**
     * Creates a new subfolder in the folder.
     *
     * @param name  Folder name.
     * @return  the new subfolder.
     * @throws ServiceException  Thrown if an error occurs attempting to create the folder.
     * @throws RemoteException   If a remote error occurs.
     */
    public FolderInterface makeSubfolder(String name) throws ServiceException, RemoteException;


    /**
     * Adds a subfolder to a folder. You can add a subfolder to a folder only when the folder is local (has never been committed to a metadata server 
     * or repository).
     *
     * @param folder  Subfolder to be added to the current folder.
     * @throws ServiceException  Thrown if an error occurs attempting to add the folder.
     * @throws RemoteException   If a remote error occurs.
     */
    public void addSubfolder(FolderInterface folder) throws ServiceException, RemoteException;


    /**
     * Removes a subfolder from the folder without deleting it from the metadata server. You can remove a subfolder from a
     * folder only when the subfolder is local (has never been committed to the metadata server).
     *
     * @param name  Subfolder name.
     * @throws ServiceException  Thrown if an error occurs attempting to remove the folder.
     * @throws RemoteException   If a remote error occurs.
     */
    public void removeSubfolder(String name) throws ServiceException, RemoteException;


    /**
     * Deletes a subfolder from the metadata server but does not reside within the current folder.
     * <p>
     * <b>Caution!</b> This method provides a convenient way to delete subfolders based on the latest object cache. 
     * <p>
     * To work efficiently with metadata, it does not always refresh the subfolder and its members prior to deletion.
     *
     * @param name  Subfolder name.
     * @throws ServiceException  Thrown if an error occurs attempting to delete the folder.
     * @throws RemoteException   If a remote error occurs.
     */
    public void deleteSubfolder(String name) throws ServiceException, RemoteException;


    /**
     * Returns the parent folder of the current metadata folder. If the folder is the top-level folder in a SAS repository, then 
     * its parent is the global metadata folder associated with the current metadata profile. A <code>null</code> return value is only possible if the 
     * instance value has not been set up by another call.
     * <p>
     * <b>Note:</b> Getting a folder's parent folder while establishing a deep class copy may result in {@link CopyException}.
     *
     * @return the parent folder or <code>null</code> if it has not been determined.
     * @throws ServiceException  Thrown if an error occurs attempting to retrieve the parent folder.
     * @throws RemoteException   If a remote error occurs.
     */
    @Override
    public FolderInterface getParent() throws ServiceException, RemoteException;


    /**
     * Changes the folder type of a subfolder. The folder type property can be set to a user-supplied value that helps identify 
     * the type of content that is stored in that folder. This property is especially helpful when the MetadataFactoryInterface
     * uses multiple repositories and it must access repositories outside of it known knowledge of repository structure. 
     * <p>
     * <b>Note:</b> Using the {@link RootFolderInterface#getSASFolders} method might shed light on a repository's structure.
     * 
     * @param folderType  A user-supplied value such as BIP Folder, or if omitted, the folder type is cleared.
     * @throws ServiceException  Thrown if an error occurs attempting to set the folder type.
     * @throws RemoteException   If a remote error occurs.
     */
    public void setFolderType(String folderType) throws ServiceException, RemoteException;


    /**
     * Retrieves the folder type of a subfolder. The folder type property can be set to a user-supplied value that helps discern 
     * the type of content that is stored in that folder. This property is especially helpful when the MetadataFactoryInterface
     * uses multiple repositories and it must access repositories outside of it known knowledge of repository structure. 
     * <p>
     * <b>Note:</b> Using the {@link RootFolderInterface#getSASFolders} method might shed light on a repository's structure.
     * 
     * @return  the folder type or <code>null</code> if one has not been defined for the folder.
     * @throws ServiceException  Thrown if an error occurs attempting retrieve the folder type.
     * @throws RemoteException   If a remote error occurs.
     */
    public String getFolderType() throws ServiceException, RemoteException;


    /**
     * Returns a subset of all the {@link MetadataInterface} objects in a folder.
     *
     * @param limit The maximum number of items that are returned as a result of this method.
     * @param offset The index, relative to the complete list of results, of the first object (in the range of items) to return.
     * @return  the list of all of the {@link MetadataInterface} objects.
     * @throws ServiceException  If an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public List getItemSublist(int limit, int offset) throws RemoteException, ServiceException;


    /**
     * Returns a subset of all the {@link MetadataInterface} objects in a folder.
     *
     * @param limit The maximum number of items that are returned as a result of this method.
     * @param offset The index, relative to the complete list of results, of the first object (in the range of items) to return.
     * @param itemType  Object type to be returned. The object type 
     * <code>"*"</code> will return all objects of all types in the folder and
     * is equivalent to calling  {@link #getItemSublist(int,int)} .
     * @return  the list of all of the {@link MetadataInterface} objects.
     * @throws ServiceException  If an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public List getItemSublist(int limit, int offset, String itemType) throws RemoteException, ServiceException;


    /**
     * Returns the total number of items in a folder. 
     * <p>
     * <b>Performance note!</b>  All of the members of the folder are retrieved from the 
     * OMA metadata repository in order to return the total number of items in a folder.  
     * The best practice for minimizing network use and optimizing performance is to not use
     * this method unless it is absolutely necessary to do so.  In particular, this method should not be
     * used in a loop when processing a list of folders. 
     * 
	 * @return  the total number of items in a folder.
	 * @throws ServiceException  If an error occurs attempting to access the item.
     * @throws RemoteException   If a remote error occurs.
     */
    public int getTotalNumberOfItems() throws RemoteException, ServiceException;
    
    
	/**
	 * Returns <code>true</code> if the subfolder contains an object with a duplicate name and
	 * <code>false</code> if it does not.
	 *
	 * @param name  Name of the object. 
     * @param objType  Type of the object. 
	 * @return  <code>true</code> if the name is duplicative.
     * @throws ServiceException  Thrown if an error occurs attempting to determine whether there is a duplication of names.
     * @throws RemoteException   If a remote error occurs.
	 */
	public boolean hasDuplicate(String name, String objType) throws ServiceException, RemoteException;


	/**
	 * Returns <code>true</code> if there is a subfolder in the current folder with the same name as the specified argument, and
	 * <code>false</code> if there is not.
	 *
	 * @param name  Name of the object. 
	 * @return  <code>true</code> if the name is duplicative.
     * @throws ServiceException  Thrown if an error occurs attempting to determine whether there is a duplication of names.
     * @throws RemoteException   If a remote error occurs.
	 */
	public boolean hasDuplicateSubfolder(String name) throws ServiceException, RemoteException;
    
    
    
    /**
     * Indicates whether the {@link FolderInterface} is empty. A folder is considered
     * empty if it contains no non-folder objects or subfolders that are not empty.
     *
     * @return <code>true</code> if the root folder is empty. 
     * @throws ServiceException  If an error occurs attempting to determine if the folder is empty.
     * @throws RemoteException   If a remote error occurs.
     */
    public boolean isEmpty() throws ServiceException, RemoteException;
    
    
    /**
     * For folders in a content repository, returns the {@link ContentInfo} object for the content. If
     * the folder is part of the standard metadata repository, this method returns <code>null</code>.
     *
     * @return The content info for a folder in a content repository or <code>null</code> if the 
     *         folder is part of a standard metadata repository.
     * @throws ServiceException  If an error occurs attempting to get the content information.
     * @throws RemoteException   If a remote error occurs.
     */
    public ContentInfo getContentInfo() throws ServiceException, RemoteException;


    /**
     * For folders in a content repository, returns the creation date of the content within the folder. 
     * If the folder is part of the standard metadata repository, this method returns <code>null</code>.
     * 
     * @return The date content was originally added to the folder.
     * @throws ServiceException  If an error occurs attempting to get the creation date 
     *                           of the content in this folder.
     * @throws RemoteException   If a remote error occurs.
     */
    public Date getContentCreateDate() throws ServiceException, RemoteException;
    
    
    /**
     * For folders in a content repository, sets the creation date of the content within the folder.
     * 
     * @param date           The date to set the content creation date to.
     * @throws ServiceException  If an error occurs attempting to set the creation date 
     *                           of the content in this folder.
     * @throws RemoteException   If a remote error occurs.
     */
    public void setContentCreateDate(Date date) throws ServiceException, RemoteException;
    
    

    /**
     * For folders in a content repository, returns the last modification date of the content within the folder. 
     * If the folder is part of the standard metadata repository, this method returns <code>null</code>.
     * 
     * @return The last date the folder contents or this folder's attributes were modified.
     * @throws ServiceException  If an error occurs attempting to get the modification date.
     * @throws RemoteException   If a remote error occurs.
     */
    public Date getContentModifyDate() throws ServiceException, RemoteException;
    
    
    /**
     * For folders in a content repository, sets the last modification date of the content within the folder.
     * 
     * @param date           The date to set the content modification date to.
     * @throws ServiceException  If an error occurs attempting to set the date.
     * @throws RemoteException   If a remote error occurs.
     */
    public void setContentModifyDate(Date date) throws ServiceException, RemoteException;


	/**
	 * Returns <code>true</code> if the name of the specified object is unique within the current folder and
	 * <code>false</code> if it does not.
	 *
	 * @param object  Object to check for uniqueness within the current folder. This object already exists within the current folder;
	 *					that is, it has an identifier, so it is possible for a folder to contain two objects of the same name. The name of the
	 *					object passed as the first parameter is unique only if this function returns <code>false</code> (zero) when checking
	 *					for duplicates one object at a time. 
	 * @return  <code>true</code> if the name is unique within the folder.
	 * @throws ServiceException  Thrown if an error occurs attempting to check for duplicates.
	 * @throws RemoteException   If a remote error occurs.
	 * @see #hasDuplicate
	 */
	public boolean isItemNameUnique(MetadataInterface object) throws ServiceException, RemoteException;


	/**
	 * Returns <code>true</code> if the underlying subfolders of this folder are allowed to give
	 * the effect of overflow members and the folders provide a member overflow structure. When
	 * overflow is allowed to occur, the server maintains a set of underlying subfolders to enable
	 * overflow members. The server moves member objects from folder to folder so that objects
	 * added to a folder are allocated to the correct underlying folder. For example, when an
	 * object is added to a folder that has reached its overflow limit, the corresponding overflow
	 * folder does not have room to accommodate the new object. Instead, the member objects
	 * must be moved so that there is room in the appropriate folder for the new object.
	 * <p> 
	 * <b>Note:</b> A client API should not attempt to move these overflow members. You cannot find these
	 * folders and moving objects without the cooperation of the server can yield unpredictable results.
	 * <p>
	 * Many folders are not set up to provide this behavior. Folders of type Tables and Cubes are set 
	 * up to provide overflow members. Folders under the Users folder are set up to provide overflow
	 * members.
	 *
	 * @return  <code>true</code> if this folder is the logical parent of overflow members.
	 * @throws ServiceException  Thrown if an error occurs. 
	 * @throws RemoteException   If a remote error occurs.
	 */
	public boolean moveMembersOnOverflow() throws ServiceException, RemoteException;  
    
}
