// Stand-in for the MDX server's enumeration of a column's data type (0 unspecified, 1 string, 2 double, 3 long, 4 short, 5 boolean).
package com.ralnoro.iom.SASMDX;

public final class DataType {
    private final int m_value;

    private DataType(int value) {
        m_value = value;
    }

    public int value() {
        return m_value;
    }

    public static DataType from_int(int value) {
        if (value < 0 || value > 5) {
            throw new org.omg.CORBA.BAD_PARAM("DataType " + value);
        }
        // Each call builds a new object, unlike the IDL enum mapping, which shares one instance
        // per value; compare with equals, not ==.
        return new DataType(value);
    }

    public boolean equals(Object o) {
        return o instanceof DataType && ((DataType) o).m_value == m_value;
    }

    public int hashCode() {
        return m_value;
    }
}
