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

    /** An identity of the user in a domain (see getIdentitiesByDomain), or null. */
    UserIdentityInterface getIdentityByDomain(String domain, boolean primaryFallback) throws ServiceException, RemoteException;

    /** Drops an identity (e.g. one a server refused). */
    void removeIdentity(UserIdentityInterface identity) throws RemoteException;

    /** The principals (java.security.Principal) of the user's identities. */
    Set getPrincipals() throws RemoteException;

    /** Signs the user out: the context holds no identity any more. */
    void destroy() throws RemoteException;

    /** The handler that challenges the user for more credentials, or null when there is none. */
    RemoteCallbackHandler getChallengeCallbackHandler() throws RemoteException;
}
