// Stand-in for the user service's user context: the signed-in user's identities and servers.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.security.RemoteCallbackHandler;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

public interface UserContextInterface {
    /** The server the user authenticated against (the metadata information server). */
    com.ralnoro.services.information.ServerInterface getAuthServer() throws ServiceException, RemoteException;

    /** All identities of the user (UserIdentityInterface), the primary one first. */
    List getIdentities() throws ServiceException, RemoteException;

    /**
     * The identities (UserIdentityInterface) of the user in an authentication domain.
     *
     * @param domain the domain name; null or "" for the default domain
     * @param primaryFallback whether the primary identity answers when no identity names the domain
     * @param options unused, may be null
     */
    List getIdentitiesByDomain(String domain, boolean primaryFallback, String options) throws ServiceException, RemoteException;

    /** The user's principals (java.security.Principal), one per identity. */
    Set getPrincipals() throws ServiceException, RemoteException;

    /** The handler that challenges the user for more credentials, or null when there is none. */
    RemoteCallbackHandler getChallengeCallbackHandler() throws RemoteException;
}
