// Stand-in for the platform's special prompt values: ALL (any value) and OTHER.
package com.ralnoro;

import java.io.ObjectStreamException;
import java.io.Serializable;

public final class SpecialValues implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final SpecialValues ALL = new SpecialValues("ALL");
    public static final SpecialValues OTHER = new SpecialValues("OTHER");

    private final String name;

    private SpecialValues(String name) {
        this.name = name;
    }

    /** @return the value of that name, or null. */
    public static SpecialValues valueOf(String name) {
        return ALL.name.equals(name) ? ALL : OTHER.name.equals(name) ? OTHER : null;
    }

    @Override
    public String toString() {
        return name;
    }

    private Object readResolve() throws ObjectStreamException {
        return valueOf(name);
    }
}
