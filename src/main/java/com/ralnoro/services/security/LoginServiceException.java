package com.ralnoro.services.security;

import com.ralnoro.services.ServiceException;

import java.io.Serializable;

/**
 * The base class for all LoginService exceptions.
 */
public class LoginServiceException extends ServiceException implements Serializable {
    
    private static final long serialVersionUID = -1810513996739222150L;

    /**
     * Constructs a LoginServiceException.
     */
    public LoginServiceException() {
        // Creates an exception with no message and no cause.
        super();
    }

    /**
     * Constructs a LoginServiceException.
     *
     * @param message A localized message describing the exception.
     */
    public LoginServiceException(String message) {
        // The message is passed through unchanged to ServiceException.
        super(message);
    }

    /**
     * Constructs a LoginServiceException.
     *
     * @param message A localized message describing the exception.
     */
    public LoginServiceException(Throwable throwable, String message) {
        // The cause comes first and the message second, matching the ServiceException constructor.
        super(throwable, message);
    }
}
