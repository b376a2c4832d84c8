// Stand-in for the platform's user service implementation: makes user contexts from the credentials given.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

public class UserService implements UserServiceInterface {
    private final UserServiceConfiguration m_configuration = new UserServiceConfiguration();

    public UserServiceConfiguration getServiceConfiguration() { return m_configuration; }

    public UserContextInterface newUser(String userid, String password, String domain, Object callbackHandler,
                                        String application) throws UserInitializationException, ServiceException {
        UserContext user = new UserContext(userid, password, domain, application);
        if (userid == null || userid.length() == 0) {
            throw new UserInitializationException("A user id is required to sign in.", user, null);
        }
        if (callbackHandler instanceof com.ralnoro.services.security.RemoteCallbackHandler) {
            user.setChallengeCallbackHandler((com.ralnoro.services.security.RemoteCallbackHandler) callbackHandler);
        }
        return user;
    }

    public UserContextInterface newUser(UserContext parent, String userid, String password, String domain)
        throws ServiceException {
        if (userid == null || userid.length() == 0) {
            throw new ServiceException("A user id is required to sign in.");
        }
        UserContext user = new UserContext(userid, password, domain, parent.getApplication());
        user.setChallengeCallbackHandler(parent.getChallengeCallbackHandler());
        return user;
    }
}
