// Stand-in for the user service's sign-in failure that still carries the (partly set up) user context.
package com.ralnoro.services.user;

public class UserInitializationException extends Exception {
    private final UserContextInterface m_user;

    public UserInitializationException(String msg, UserContextInterface user, Throwable cause) {
        super(msg, cause);
        m_user = user;
    }

    /** The user context made before the failure. */
    public UserContextInterface getUser() { return m_user; }
}
