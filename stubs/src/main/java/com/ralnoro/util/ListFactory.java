// Stand-in for the platform's list factory.
package com.ralnoro.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListFactory {

    private ListFactory() {
    }

    public static <T> List<T> newList(int initialCapacity) {
        return new ArrayList<T>(initialCapacity);
    }

    /** @return a new list holding the elements of <code>c</code> */
    public static <T> List<T> newList(Collection<? extends T> c) {
        return new ArrayList<T>(c);
    }
}
