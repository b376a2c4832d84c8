package com.ralnoro.services.information.metadata;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Defines a foreign key. A foreign key is a key composed of one or more columns (called foreign columns)
 * in a table (called the source table) that references columns in another table (called the partner table).
 * The partner table includes a unique key whose columns correspond to the foreign columns.
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public interface ForeignKeyInterface extends MetadataInterface
{
    /**
     * Returns all the {@link KeyAssociationInterface} objects associated with the foreign key.
     *
     * @return  the list of all of the associations.
     * @throws ServiceException  Thrown if an error occurs attempting to complete this action.
     * @throws RemoteException   If a remote error occurs.
     */
    public List<KeyAssociationInterface> getAssociations() throws ServiceException, RemoteException;


    /**
     * Adds a column association to the foreign key.
     *
     * @param association  Association to be added.
     * @throws ServiceException  Thrown if an error occurs attempting to complete this action.
     * @throws RemoteException   If a remote error occurs.
     */
    public void addAssociation(KeyAssociationInterface association) throws ServiceException, RemoteException;


    /**
     * Removes a column association from the foreign key.
     *
     * @param association  Association to be removed.
     * @throws ServiceException  Thrown if an error occurs attempting to complete this action.
     * @throws RemoteException   If a remote error occurs.
     */
    public void removeAssociation(KeyAssociationInterface association) throws ServiceException, RemoteException;


    /**
     * Returns the owning table of the foreign key. The owning table of a foreign key is the table containing the foreign key.
     *
     * @return  the owning table.
     * @throws ServiceException  Thrown if an error occurs attempting to complete this action.
     * @throws RemoteException   If a remote error occurs.
     */
    public DataTableInterface getOwningTable() throws ServiceException, RemoteException;


    /**
     * Returns the partner unique key of the foreign key. The partner unique key is the key in the partner table that is associated with the foreign key.
     *
     * @return  the partner unique key.
     * @throws ServiceException  Thrown if an error occurs attempting to complete this action.
     * @throws RemoteException   If a remote error occurs.
     */
    public RelationalKeyInterface getPartnerUniqueKey() throws ServiceException, RemoteException;

}
