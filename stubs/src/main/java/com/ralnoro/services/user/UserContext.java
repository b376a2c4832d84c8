// Stand-in for the user service's user context: carries the userid/password/domain given at sign-in.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.RemoteCallbackHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class UserContext implements UserContextInterface {
    private static InformationServiceInterface s_informationService;
    private static Function<UserContextInterface, ServerInterface> s_authServerFactory;

    private final List<UserIdentityInterface> m_identities = new ArrayList<UserIdentityInterface>();
    private final String m_application;
    private ServerInterface m_authServer;
    private RemoteCallbackHandler m_handler;

    /** A user signed in with a userid and password in a domain (null for the default domain). */
    public UserContext(String userid, String password, String domain, String application) {
        m_identities.add(new UserIdentity(userid, password, domain, true));
        m_application = application;
    }

    /** The information service the platform deployed, set by the service deployment. */
    public static InformationServiceInterface getInformationService() throws ServiceException, RemoteException {
        if (s_informationService == null) {
            throw new ServiceException("The information service is not deployed.");
        }
        return s_informationService;
    }

    public static void setInformationService(InformationServiceInterface service) {
        s_informationService = service;
    }

    /** How the deployed platform makes a user's authentication server. */
    public static void setAuthServerFactory(Function<UserContextInterface, ServerInterface> factory) {
        s_authServerFactory = factory;
    }

    public synchronized ServerInterface getAuthServer() throws ServiceException, RemoteException {
        if (m_authServer == null) {
            if (s_authServerFactory == null) {
                throw new ServiceException("No authentication server is deployed for user " + getUserID() + ".");
            }
            m_authServer = s_authServerFactory.apply(this);
        }
        return m_authServer;
    }

    public String getUserID() { return (String) m_identities.get(0).getPrincipal(); }

    public String getApplication() { return m_application; }

    /** Adds an identity the user holds in another domain. */
    public void addIdentity(String userid, String password, String domain) {
        m_identities.add(new UserIdentity(userid, password, domain, false));
    }

    public List getIdentities() {
        return Collections.unmodifiableList(m_identities);
    }

    public List getIdentitiesByDomain(String domain, boolean primaryFallback, String options) {
        List<UserIdentityInterface> found = new ArrayList<UserIdentityInterface>();
        for (UserIdentityInterface identity : m_identities) {
            String d = identity.getDomain();
            boolean bothDefault = (domain == null || domain.length() == 0) && (d == null || d.length() == 0);
            if (bothDefault || (domain != null && domain.equalsIgnoreCase(d))) {
                found.add(identity);
            }
        }
        if (found.isEmpty() && primaryFallback) {
            found.add(m_identities.get(0));
        }
        return found;
    }

    public Set getPrincipals() {
        Set<java.security.Principal> principals = new LinkedHashSet<java.security.Principal>();
        for (UserIdentityInterface identity : m_identities) {
            principals.add(new com.sun.security.auth.UserPrincipal(String.valueOf(identity.getPrincipal())));
        }
        return principals;
    }

    public RemoteCallbackHandler getChallengeCallbackHandler() { return m_handler; }

    public void setChallengeCallbackHandler(RemoteCallbackHandler handler) { m_handler = handler; }
}
