// Stand-in for the platform's general utility class: null-safe comparison.
package com.ralnoro.util;

public class Util {
    private Util() {
    }

    /** @return true when the two objects are not equal; two nulls are equal. */
    public static boolean unequal(Object a, Object b) {
        return a == null ? b != null : !a.equals(b);
    }
}
