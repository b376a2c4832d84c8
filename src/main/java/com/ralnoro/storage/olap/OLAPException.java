package com.ralnoro.storage.olap;

/**
 * Signals a failure while reading OLAP data or metadata.
 */
public class OLAPException extends Exception {

    private static final long serialVersionUID = 1L;

    public OLAPException(String message) {
        super(message);
    }

    public OLAPException(Throwable cause) {
        // Takes the cause's message, so a wrapped server error still shows its own text; a null
        // cause gives a null message.
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public OLAPException(Throwable cause, String message) {
        super(message, cause);
    }
}
