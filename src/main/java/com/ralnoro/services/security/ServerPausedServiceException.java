package com.ralnoro.services.security;

import com.ralnoro.codepolicy.SASScope;

/**
 * The ServerPausedServiceException exception class is thrown when the server
 * is currently paused.
 */
@SASScope
public class ServerPausedServiceException extends LoginServiceException {
    /**
     * Fixed serial version so serialized forms stay compatible across builds.
     */
    private static final long serialVersionUID = 1;
    
    /**
     * Constructs a ServerPausedServiceException.
     */
    public ServerPausedServiceException() {
        // Creates an exception with no message and no cause.
        super();
    }

    /**
     * Constructs a ServerPausedServiceException.
     *
     * @param message A localized message describing the exception.
     */
    public ServerPausedServiceException(String message) {
        // The message is passed through unchanged to LoginServiceException.
        super(message);
    }

    /**
     * Constructs a ServerPausedServiceException.
     *
     * @param message A localized message describing the exception.
     */
    public ServerPausedServiceException(Throwable throwable, String message) {
        // The cause comes first and the message second, matching the LoginServiceException
        // constructor.
        super(throwable, message);
    }
}
