/*
 * Exception for a logging output that cannot be found; both constructors pass their message, and
 * optionally a cause, straight to ServiceException.
 */
package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.ServiceException;

import java.io.Serializable;

/*
 * Service exception for a missing logging output.
 *
 * @deprecated
 */
@Deprecated
@SASScope
public class MissingOutputException extends ServiceException implements Serializable {
   
    private static final long serialVersionUID = 7000692784883343887L;

    public MissingOutputException(String message) {
        super(message);
    }

    // constructor
    public MissingOutputException(Throwable ex, String message) {
        // Argument order is cause first, then message, the same order as the ServiceException
        // constructor it calls.
        super(ex, message);
    }
}
