/*
 * Lookups compare by identity, so two distinct objects that are equal stay separate entries that
 * can be found and removed one by one.
 */
package com.ralnoro.util.xmlpersist.impl;

import java.util.ArrayList;

/** A list whose contains, indexOf and remove(Object) compare by identity (==), not equals. */
final class EqualsEqualsList extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    EqualsEqualsList(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public int indexOf(Object o) {
        for (int i = 0, n = size(); i < n; i++) {
            if (get(i) == o)
                return i;
        }
        return -1;
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public boolean remove(Object o) {
        int i = indexOf(o);
        if (i < 0)
            return false;
        // The int argument selects remove(int), which removes by position and does not call this
        // method again.
        remove(i);
        return true;
    }
}
