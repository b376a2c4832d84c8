// Stand-in for the language service's line type: what kind of log or listing line a line is.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class LineType {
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
}
