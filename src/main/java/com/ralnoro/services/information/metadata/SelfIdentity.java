/*
 * SelfIdentity stands in for the caller's own identity as a fixed placeholder: name-like getters
 * return the constant "Self", mutators discard their arguments, and collection getters return
 * empty lists. The class adds no state beyond constants, so the order of calls never changes a
 * result. Callers get two kinds of empty list: fresh ArrayLists they may add to without affecting
 * later calls, and shared immutable lists from Collections that throw
 * UnsupportedOperationException if modified. Several getters return null instead of an empty
 * value, so callers must check for null.
 */
package com.ralnoro.services.information.metadata;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InternalLoginUserInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This special identity represents the concept of "Self", i.e. the current identity. 
 * Its setters and modifiers do nothing and its getters return empty values.
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public class SelfIdentity extends VirtualMetadata implements PersonInterface {

    private static final long serialVersionUID = 4015491205033367074L;
	/**
	 * Initial capacity for the fresh ArrayLists returned by the list getters; it only sizes the
	 * backing array, so each returned list still starts empty.
	 */
	private static final int EMPTY_LIST_INIT = 1;
	
    public String getName() throws RemoteException {
        return "Self";
    }

    /**
     * Delegates to getName, so the display name is always "Self"; both effective display name
     * getters below do the same.
     */
    public String getDisplayName() throws ServiceException, RemoteException {
        return getName();
    }

    public String getEffectiveDispayName() throws ServiceException, RemoteException {
        return getName();
    }

    public String getEffectiveDisplayName() throws ServiceException,
                                                   RemoteException {
        return getName();
    }

    /**
     * Ignores its argument, so getDisplayName still returns "Self" after this call.
     */
    public void setDisplayName(String displayName) throws ServiceException,
                                                          RemoteException {
    }

    /**
     * Matches getName, while getIdentityType below returns null instead.
     */
    public String getType() throws RemoteException {
        return "Self";
    }

	public List getLogins() throws ServiceException, RemoteException {
        // A new list on each call, so a caller that adds entries changes only its own copy.
        return new ArrayList(EMPTY_LIST_INIT);
    }

    public List getUserIds() throws ServiceException, RemoteException {
        // A shared immutable empty list; adding to it throws UnsupportedOperationException, unlike
        // the ArrayList that getLogins returns.
        return Collections.EMPTY_LIST;
    }

    /**
     * Ignored, so getName stays fixed at "Self".
     */
    public void setName(String name) throws RemoteException {
    }

	public List getEmailAddresses() throws RemoteException {
        return new ArrayList(EMPTY_LIST_INIT);
    }

	public void addEmail(EmailInterface email) throws RemoteException {
    }

	public void removeEmail(EmailInterface email) throws RemoteException {
    }

	public List getEmails() throws RemoteException {
        return new ArrayList(EMPTY_LIST_INIT);
    }

	public void addEmailAddress(String address) throws RemoteException {
    }

	public void removeEmailAddress(String address) throws RemoteException {
    }
	
	public List getGroups() throws RemoteException {
        return new ArrayList(EMPTY_LIST_INIT);
    }

    /**
     * Same fresh empty ArrayList as getGroups; no group membership is ever reported.
     */
    public List getIdentityGroups() throws ServiceException, RemoteException {
        return new ArrayList(EMPTY_LIST_INIT);
    }

    public List getSubscribers() throws ServiceException, RemoteException {
        return new ArrayList(EMPTY_LIST_INIT);
    }

    public void addLogin(LoginInterface login) throws ServiceException, RemoteException {
    }

    public void removeLogin(LoginInterface login) throws ServiceException, RemoteException {
    }

    public String getIdentityType() throws ServiceException, RemoteException {
        // Returns null rather than "Self", so code that compares identity types must handle null.
        return null;
    }

    public String getTitle() throws ServiceException, RemoteException {
        // Null, not an empty string; setTitle discards its value, so this never changes.
        return null;
    }

    public void setTitle(String title) throws ServiceException,
                                              RemoteException {
    }

    public void addLocation(LocationInterface location) throws ServiceException, RemoteException {
    }

    public void addPhoneNumber(PhoneNumberInterface phone) throws ServiceException, RemoteException {
    }

    /**
     * Immutable like getUserIds, and addLocation stores nothing, so this stays empty.
     */
    public List getLocations() throws ServiceException, RemoteException {
        return Collections.EMPTY_LIST;
    }

    public List getPhoneNumbers() throws ServiceException, RemoteException {
        return Collections.EMPTY_LIST;
    }

    public void removeLocation(LocationInterface location) throws ServiceException, RemoteException {
    }

    public void removePhoneNumber(PhoneNumberInterface phone) throws ServiceException, RemoteException {
    }
    
    /**
     * Does nothing; this identity has no internal account.
     */
    public void setInternalAccountPassword(String password) throws ServiceException, RemoteException {    	
    }	
	
	/**
	 * Does nothing; this identity has no internal account.
	 */
	public void deleteInternalAccount() throws ServiceException, RemoteException {
	}
	
	/**
	 * Always returns null; this identity has no internal account.
	 */
	public InternalLoginUserInfo getInternalAccountOptions() throws ServiceException, RemoteException {
		return null;
	}	
	
	/**
	 * Does nothing; this identity has no internal account.
	 *
	 * @param intrlLgnUsrInfo ignored
	 */
	public void setInternalAccountOptions(InternalLoginUserInfo intrlLgnUsrInfo) throws ServiceException, RemoteException {
	}
	
	/**
	 * Always returns null.
	 * 
	 * @return null
	 */
	public List<IdentityMembershipInterface> getIdentityMembershipLevels() throws ServiceException, RemoteException {
		return null;
	}	
    
	/**
	 * 
	 * @return an empty <code>List</code>.
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public List<MetadataInterface> getCreatedObjects() throws ServiceException, RemoteException{
		// Collections.emptyList gives a typed, immutable, shared empty list, so callers must not
		// add to it.
		return Collections.emptyList();
	}
	/**
	 *  
	 * @return an empty <code>List</code>.
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public List<MetadataInterface> getModifiedObjects() throws ServiceException, RemoteException{
		// Same immutable empty list as getCreatedObjects.
		return Collections.emptyList();
	}	
}
