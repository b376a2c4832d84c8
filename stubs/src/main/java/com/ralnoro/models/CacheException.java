// Stand-in for the platform's cache model exception.
package com.ralnoro.models;

public class CacheException extends Exception {
    private static final long serialVersionUID = 1L;

    public CacheException(String message) {
        super(message);
    }

    public CacheException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
