// Stand-in for the platform's missing-value constants: the numeric missing values ._ . .A-.Z and the character blank.
package com.ralnoro;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Locale;

public final class MissingValues implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final MissingValues[] ALL = new MissingValues[29];

    /** The numeric missing values in sort order: ._ then . then .A to .Z. */
    public static final MissingValues _UNDERSCORE_ = new MissingValues(0, "._");
    public static final MissingValues _DOT_ = new MissingValues(1, ".");
    static {
        for (char c = 'A'; c <= 'Z'; c++)
            new MissingValues(2 + c - 'A', "." + c);
    }
    /** The character missing value (a blank). */
    public static final MissingValues _BLANK_ = new MissingValues(28, " ");

    private final int index;
    private final String text;

    private MissingValues(int index, String text) {
        this.index = index;
        this.text = text;
        ALL[index] = this;
    }

    /** @return the missing value number <code>i</code> (0 to 28; 28 is the blank). */
    public static MissingValues get(int i) {
        return ALL[i];
    }

    /** @return the 28 numeric missing values (the locale does not change them). */
    public static MissingValues[] getNumericMissingValues(Locale locale) {
        MissingValues[] v = new MissingValues[28];
        System.arraycopy(ALL, 0, v, 0, 28);
        return v;
    }

    /** @return the value as written in a query: ".A", "." or "' '" for the blank. */
    public static String toQueryString(MissingValues value) {
        return value == _BLANK_ ? "' '" : value.text;
    }

    @Override
    public String toString() {
        return text;
    }

    private Object readResolve() throws ObjectStreamException {
        return ALL[index];
    }
}
