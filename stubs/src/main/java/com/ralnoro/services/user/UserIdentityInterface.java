// Stand-in for the user service's identity: a principal and credential in an authentication domain.
package com.ralnoro.services.user;

public interface UserIdentityInterface {
    /** The user id. */
    Object getPrincipal();

    /** The password. */
    Object getCredential();

    /** The authentication domain, or null. */
    String getDomain();

    /** True for the identity the user signed in with. */
    boolean isPrimary();
}
