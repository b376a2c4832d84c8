// Stand-in for the MDX server's enumeration of an open result's type (0 multidimensional, 1 flattened).
package com.ralnoro.iom.SASMDX;

public final class ResultSetType {
    private final int m_value;

    private ResultSetType(int value) {
        m_value = value;
    }

    public static ResultSetType from_int(int value) {
        if (value < 0 || value > 1) {
            throw new org.omg.CORBA.BAD_PARAM("ResultSetType " + value);
        }
        // Each call makes a new object, unlike the shared constants of the standard IDL-to-Java
        // enum mapping, so compare with equals, not ==.
        return new ResultSetType(value);
    }

    public boolean equals(Object o) {
        return o instanceof ResultSetType && ((ResultSetType) o).m_value == m_value;
    }

    public int hashCode() {
        return m_value;
    }
}
