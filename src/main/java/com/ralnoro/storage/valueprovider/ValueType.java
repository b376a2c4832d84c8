package com.ralnoro.storage.valueprovider;

/** The form in which a value provider returns its values. */
public enum ValueType {
    /** A list of values. */
    LIST
}
