// Stand-in for the platform's SAS format class. Handles DATEw. and w.d / Fw.d only; leaves out every other format
// (getInstance gives null for them), parsing, right-justification to the width, and missing-value forms.
package com.ralnoro.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SASFormat extends Format {

    private static final long serialVersionUID = 1L;

    private static final Pattern NAME = Pattern.compile("([A-Z]*?)(\\d*)(?:\\.(\\d*))?");
    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    private final boolean date;
    private final int width;
    private final int decimals;

    private SASFormat(boolean date, int width, int decimals) {
        this.date = date;
        this.width = width;
        this.decimals = decimals;
    }

    /**
     * @param name a format name such as "DATE9." or "8.2"
     * @return the format, or null when the name is not one this stand-in handles
     */
    public static SASFormat getInstance(String name, Locale locale) {
        Matcher m = NAME.matcher(name == null ? "" : name.trim().toUpperCase());
        if (!m.matches())
            return null;
        int w = m.group(2).length() > 0 ? Integer.parseInt(m.group(2)) : 0;
        int d = m.group(3) != null && m.group(3).length() > 0 ? Integer.parseInt(m.group(3)) : 0;
        if (m.group(1).equals("DATE"))
            return new SASFormat(true, w == 0 ? 7 : w, 0);
        if ((m.group(1).equals("") || m.group(1).equals("F")) && w > 0)
            return new SASFormat(false, w, d);
        return null;
    }

    /** Formats a number, or for DATE a SAS day count or a java.util.Date; null as nothing, other values as toString(). */
    @Override
    public StringBuffer format(Object value, StringBuffer buffer, FieldPosition pos) {
        if (date && (value instanceof Number || value instanceof java.util.Date)) {
            LocalDate d = value instanceof Number
                    ? LocalDate.of(1960, 1, 1).plusDays(((Number) value).longValue())
                    : (value instanceof java.sql.Date ? ((java.sql.Date) value).toLocalDate()
                       : ((java.util.Date) value).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
            String day = String.format("%02d", d.getDayOfMonth());
            String year = String.valueOf(d.getYear());
            String mon = MONTHS[d.getMonthValue() - 1];
            if (width < 7)
                return buffer.append(day).append(mon);
            if (width < 9)
                return buffer.append(day).append(mon).append(year.substring(2));
            if (width < 11)
                return buffer.append(day).append(mon).append(year);
            return buffer.append(day).append('-').append(mon).append('-').append(year);
        }
        if (!date && value instanceof Number)
            return buffer.append(String.format(Locale.ROOT, "%." + decimals + "f", ((Number) value).doubleValue()));
        return value == null ? buffer : buffer.append(value);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        throw new UnsupportedOperationException();
    }
}
