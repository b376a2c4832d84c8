// Stand-in for the user service's user context: carries the userid/password/domain given at sign-in.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.RemoteCallbackHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.security.Principal;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;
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

    /** The user id signed in with, or null once destroyed. */
    public synchronized String getUserID() {
        return m_identities.isEmpty() ? null : (String) m_identities.get(0).getPrincipal();
    }

    public String getApplication() { return m_application; }

    public synchronized List getIdentities() {
        return new ArrayList<UserIdentityInterface>(m_identities);
    }

    public synchronized List getIdentitiesByDomain(String domain, boolean primaryFallback, String options) {
        List<UserIdentityInterface> found = new ArrayList<UserIdentityInterface>();
        for (UserIdentityInterface identity : m_identities) {
            String d = identity.getDomain();
            boolean bothDefault = (domain == null || domain.length() == 0) && (d == null || d.length() == 0);
            if (bothDefault || (domain != null && domain.equalsIgnoreCase(d))) {
                found.add(identity);
            }
        }
        if (found.isEmpty() && primaryFallback && !m_identities.isEmpty()) {
            found.add(m_identities.get(0));
        }
        return found;
    }

    public UserIdentityInterface getIdentityByDomain(String domain, boolean primaryFallback) {
        List<?> found = getIdentitiesByDomain(domain, primaryFallback, null);
        return found.isEmpty() ? null : (UserIdentityInterface) found.get(0);
    }

    public synchronized void removeIdentity(UserIdentityInterface identity) {
        m_identities.remove(identity);
    }

    public synchronized Set getPrincipals() {
        Set<Principal> principals = new LinkedHashSet<Principal>();
        for (UserIdentityInterface identity : m_identities) {
            final String name = (String) identity.getPrincipal();
            principals.add(new Principal() {
                public String getName() { return name; }
                public boolean equals(Object o) { return o instanceof Principal && name.equals(((Principal) o).getName()); }
                public int hashCode() { return name.hashCode(); }
                public String toString() { return name; }
            });
        }
        return principals;
    }

    public synchronized void destroy() {
        m_identities.clear();
        m_authServer = null;
    }

    public RemoteCallbackHandler getChallengeCallbackHandler() { return m_handler; }

    public void setChallengeCallbackHandler(RemoteCallbackHandler handler) { m_handler = handler; }
}
