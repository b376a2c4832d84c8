package com.ralnoro.prompts.util;

import java.util.ArrayList;
import java.util.EmptyStackException;

/** A stack over an ArrayList, without synchronization; index 0 is the bottom. */
final class UnsynchronizedStack {

    /**
     * Not synchronized: use it from one thread, or guard it from outside.
     */
    private final ArrayList<Object> items = new ArrayList<Object>();

    void push(Object o) {
        items.add(o);
    }

    /** @throws EmptyStackException when empty */
    Object pop() {
        if (items.isEmpty())
            throw new EmptyStackException();
        return items.remove(items.size() - 1);
    }

    /** @return the top, or null when empty */
    Object peek() {
        // Null means empty only if null was never pushed; check size to be sure.
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /** Drops the top, if any. */
    void removeTOS() {
        if (!items.isEmpty())
            items.remove(items.size() - 1);
    }

    int size() {
        return items.size();
    }

    /** @return the item at <code>index</code> from the bottom */
    Object get(int index) {
        // Index 0 is the bottom. An index out of range throws IndexOutOfBoundsException.
        return items.get(index);
    }
}
