// Stand-in for the bridge library's credential: who a connection is made for.
package com.ralnoro.services.connection;

public interface Credential {
    /** The user the credential names. */
    String getPrincipal();
}
