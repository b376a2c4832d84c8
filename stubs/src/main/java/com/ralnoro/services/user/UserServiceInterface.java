// Stand-in for the platform's user service: signs users in.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface UserServiceInterface
{
    /** The service's configuration (its login environment). */
    UserServiceConfiguration getServiceConfiguration();

    /**
     * Signs a user in. When a part of the sign-in fails after the context is made, the
     * exception carries the context (see {@link UserInitializationException#getUser()}).
     */
    UserContextInterface newUser(String userid, String password, String domain, Object callbackHandler,
                                 String application) throws UserInitializationException, ServiceException, RemoteException;

    /** Makes a context for other credentials of a signed-in user (e.g. a pool administrator). */
    UserContextInterface newUser(UserContext parent, String userid, String password, String domain)
        throws ServiceException, RemoteException;
}
