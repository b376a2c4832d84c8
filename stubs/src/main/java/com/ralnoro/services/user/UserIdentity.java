// Stand-in for the user service's identity object: holds the userid/password/domain given at sign-in.
package com.ralnoro.services.user;

public class UserIdentity implements UserIdentityInterface {
    private final String m_principal;
    private final String m_credential;
    private final String m_domain;
    private final boolean m_primary;

    public UserIdentity(String principal, String credential, String domain, boolean primary) {
        m_principal = principal;
        m_credential = credential;
        m_domain = domain;
        m_primary = primary;
    }

    public Object getPrincipal() { return m_principal; }
    public Object getCredential() { return m_credential; }
    public String getDomain() { return m_domain; }
    public boolean isPrimary() { return m_primary; }
}
