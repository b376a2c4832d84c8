// Stand-in for the bean framework's helper class: whether beans run inside a design tool.
package com.ralnoro.beans;

public final class Util {

    private Util() {
    }

    /** @return the JDK's design-time flag (java.beans.Beans). */
    public static boolean isDesignTime() {
        return java.beans.Beans.isDesignTime();
    }
}
