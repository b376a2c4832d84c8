package com.ralnoro.storage.valueprovider;

/** A value provider could not provide its values. */
public class ValueProviderException extends Exception {

    /**
     * Exceptions are Serializable through Throwable, so keep this ID when fields change.
     */
    private static final long serialVersionUID = 1L;
}
