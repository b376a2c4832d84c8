package com.ralnoro.storage.olap;

/**
 * Signals a failure while reading OLAP data or metadata.
 */
public class OLAPException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Context type of errors found while parsing a query. */
    public static final int SYNTAX = 1;

    /** Context type of errors found while evaluating a query. */
    public static final int RUNTIME = 2;

    public OLAPException(String message) {
        super(message);
    }

    public OLAPException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public OLAPException(Throwable cause, String message) {
        super(message, cause);
    }
}
