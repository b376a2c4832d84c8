// Stand-in for the language service's line type: what kind of log or listing line a line is.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class LineType {
    public static final int _LineTypeNormal = 0, _LineTypeHilighted = 1, _LineTypeSource = 2, _LineTypeTitle = 3,
        _LineTypeByline = 4, _LineTypeFootnote = 5, _LineTypeError = 6, _LineTypeWarning = 7, _LineTypeNote = 8,
        _LineTypeMessage = 9;
    private static final LineType[] s_values = new LineType[10];
    static {
        for (int i = 0; i < s_values.length; i++) {
            s_values[i] = new LineType(i);
        }
    }
    public static final LineType LineTypeNormal = s_values[0], LineTypeSource = s_values[2], LineTypeError = s_values[6],
        LineTypeWarning = s_values[7], LineTypeNote = s_values[8];

    private final int m_value;

    private LineType(int value) {
        m_value = value;
    }

    public int value() { return m_value; }

    public static LineType from_int(int value) {
        if (value < 0 || value >= s_values.length) {
            throw new org.omg.CORBA.BAD_PARAM("No line type " + value);
        }
        return s_values[value];
    }
}
