// Stand-in for the platform's unchecked wrapper of a checked exception.
package com.ralnoro.util;

public class UncheckedException extends RuntimeException implements ChainedExceptionInterface {

    private static final long serialVersionUID = 1L;

    /**
     * @param target the wrapped exception
     * @param message the message; null takes the target's message
     */
    public UncheckedException(Throwable target, String message) {
        super(message != null ? message : (target == null ? null : target.getMessage()), target);
    }

    public Throwable getTargetException() {
        return getCause();
    }
}
