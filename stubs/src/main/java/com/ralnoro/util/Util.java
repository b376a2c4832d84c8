// Stand-in for the platform's general helper class: the object comparison the code calls.
package com.ralnoro.util;

public final class Util {

    private Util() {
    }

    /** @return true unless both are null or <code>a.equals(b)</code>. */
    public static boolean unequal(Object a, Object b) {
        return a == null ? b != null : !a.equals(b);
    }
}
