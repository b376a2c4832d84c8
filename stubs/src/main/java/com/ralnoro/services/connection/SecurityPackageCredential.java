// Stand-in for the bridge library's integrated-authentication credential: the user running this process.
package com.ralnoro.services.connection;

public final class SecurityPackageCredential implements Credential {
    private final String m_user;

    private SecurityPackageCredential(String user) {
        m_user = user;
    }

    /** The credential of the operating-system user running this process. */
    public static Credential getInstance() {
        return new SecurityPackageCredential(System.getProperty("user.name"));
    }

    public String getPrincipal() { return m_user; }
}
