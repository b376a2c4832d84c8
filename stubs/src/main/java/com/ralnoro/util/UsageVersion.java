// Stand-in for the platform's major.minor usage version.
package com.ralnoro.util;

import java.io.Serializable;
import java.text.ParseException;

public final class UsageVersion implements Serializable, Comparable<UsageVersion> {

    private static final long serialVersionUID = 1L;

    private final int major;
    private final int minor;

    public UsageVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /** Parses "major.minor" (or "major"). */
    public static UsageVersion parseVersion(String text) throws ParseException {
        if (text == null)
            throw new ParseException("null version", 0);
        String t = text.trim();
        int dot = t.indexOf('.');
        try {
            if (dot < 0)
                return new UsageVersion(Integer.parseInt(t), 0);
            return new UsageVersion(Integer.parseInt(t.substring(0, dot)), Integer.parseInt(t.substring(dot + 1)));
        } catch (NumberFormatException e) {
            throw new ParseException("not a version: " + text, Math.max(dot, 0));
        }
    }

    public int getMajorVersion() {
        return major;
    }

    public int getMinorVersion() {
        return minor;
    }

    public int compareTo(UsageVersion o) {
        return major != o.major ? Integer.compare(major, o.major) : Integer.compare(minor, o.minor);
    }

    /** @return true when oldest &lt;= this &lt;= current */
    public boolean isCompatible(UsageVersion oldest, UsageVersion current) {
        return compareTo(oldest) >= 0 && compareTo(current) <= 0;
    }

    /** @return true when oldest &lt;= this and the major version is not past current's */
    public boolean isReadCompatible(UsageVersion oldest, UsageVersion current) {
        return compareTo(oldest) >= 0 && major <= current.major;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UsageVersion && compareTo((UsageVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return major * 31 + minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
