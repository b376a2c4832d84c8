package com.ralnoro.storage.olap;

/**
 * The kind of member a tuple element stands for.
 */
public enum TupleElementType {
    /** No kind given. */
    UNSPECIFIED,
    /** A regular member. */
    MEMBER,
    /** A member of the measures dimension. */
    MEASURE,
    /** A total over the whole axis. */
    TOTAL,
    /** A total over the children of one member. */
    SUBTOTAL
}
