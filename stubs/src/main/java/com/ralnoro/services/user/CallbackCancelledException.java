// Stand-in for the user service's exception: the user cancelled a credentials challenge.
package com.ralnoro.services.user;

import com.ralnoro.util.ChainedExceptionInterface;

public class CallbackCancelledException extends Exception implements ChainedExceptionInterface {
    public CallbackCancelledException(Throwable cause) {
        super(cause == null ? "The credentials challenge was cancelled." : cause.getMessage(), cause);
    }

    public Throwable getTargetException() { return getCause(); }
}
