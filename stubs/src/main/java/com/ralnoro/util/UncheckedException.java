// Stand-in for the platform's unchecked wrapper of a checked exception.
package com.ralnoro.util;

public class UncheckedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** @param message the message, or null for the cause's message */
    public UncheckedException(Throwable cause, String message) {
        super(message != null ? message : (cause == null ? null : cause.toString()), cause);
    }
}
