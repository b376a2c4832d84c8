// Stand-in for the platform's argument checks.
package com.ralnoro.util;

public final class ValidateArg {

    private ValidateArg() {
    }

    /** @throws IllegalArgumentException when <code>arg</code> is null */
    public static void notNull(Object arg, String name) {
        if (arg == null)
            throw new IllegalArgumentException(name + " must not be null");
    }

    /** @throws IllegalArgumentException when <code>arg</code> is null, empty or only white space */
    public static void notBlank(String arg, String name) {
        if (arg == null || arg.trim().length() == 0)
            throw new IllegalArgumentException(name + " must not be blank");
    }
}
