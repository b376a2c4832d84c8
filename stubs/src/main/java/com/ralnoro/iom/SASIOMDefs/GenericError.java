// Stand-in for the IOM definitions' generic error exception raised by server methods.
package com.ralnoro.iom.SASIOMDefs;

public final class GenericError extends org.omg.CORBA.UserException {
    /** The error text the server reports. */
    public String ErrorText;

    public GenericError(String errorText) {
        super(errorText);
        ErrorText = errorText;
    }

    /** An error caused by another (chained through {@link #getCause()}). */
    public GenericError(String errorText, Throwable cause) {
        this(errorText);
        initCause(cause);
    }
}
