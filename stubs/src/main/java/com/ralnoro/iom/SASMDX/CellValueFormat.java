// Stand-in for the MDX server's enumeration of how cell values are delivered (0 raw, 1 formatted, 2 both, 3-5 the same without empty rows).
package com.ralnoro.iom.SASMDX;

public final class CellValueFormat {
    private final int m_value;

    private CellValueFormat(int value) {
        m_value = value;
    }

    public int value() {
        return m_value;
    }

    /**
     * A new object each call, unlike generated enums; compare with equals.
     */
    public static CellValueFormat from_int(int value) {
        if (value < 0 || value > 5) {
            throw new org.omg.CORBA.BAD_PARAM("CellValueFormat " + value);
        }
        return new CellValueFormat(value);
    }

    public boolean equals(Object o) {
        return o instanceof CellValueFormat && ((CellValueFormat) o).m_value == m_value;
    }

    public int hashCode() {
        return m_value;
    }
}
