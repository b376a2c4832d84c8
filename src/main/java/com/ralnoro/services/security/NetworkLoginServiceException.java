package com.ralnoro.services.security;

import java.io.Serializable;

/**
 * The NetworkLoginServiceException exception class is thrown when a network
 * error occurs during a login attempt.
 */
public class NetworkLoginServiceException extends LoginServiceException
    implements Serializable {
    
    /**
     * Fixed serial version so serialized forms stay compatible across builds.
     */
    private static final long serialVersionUID = 3093325285860528554L;

    /**
     * Constructs a NetworkLoginServiceException.
     */
    public NetworkLoginServiceException() {
        // Creates an exception with no message and no cause.
        super();
    }

    /**
     * Constructs a NetworkLoginServiceException.
     *
     * @param message A localized message describing the exception.
     */
    public NetworkLoginServiceException(String message) {
        // The message is passed through unchanged to LoginServiceException.
        super(message);
    }

    /**
     * Constructs an NetworkLoginServiceException.
     *
     * @param throwable A throwable object.
     * @param message A localized message describing the exception.
     */
    public NetworkLoginServiceException(Throwable throwable, String message) {
        // The cause is kept so the underlying network error is still available to the caller.
        super(throwable, message);
    }
}
