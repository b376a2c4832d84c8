// Stand-in for the platform's date type: persisted as yyyy-MM-dd (with the time of day when it has one), queried as ddMMMyyyy (GMT).
package com.ralnoro.datatypes;

import java.text.ParseException;
import java.util.Date;

public class DateType implements DataTypeInterface {

    public static final DateType DEFAULT_INSTANCE = new DateType();

    private static final String DAY = "yyyy-MM-dd";
    private static final String INSTANT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /** @return the date as written in a date literal, e.g. "05MAR2021" */
    public static String formatSASDate(Date date) {
        return date == null ? null : DateFormats.format("ddMMMyyyy", date).toUpperCase();
    }

    /** @return "yyyy-MM-dd" for a date at 00:00 GMT, else "yyyy-MM-ddTHH:mm:ss.SSS" */
    public String toPersistedString(Object value) {
        if (value == null)
            return null;
        boolean midnight = ((Date) value).getTime() % 86400000L == 0;
        return DateFormats.format(midnight ? DAY : INSTANT, value);
    }

    public Object fromPersistedString(String text) throws ParseException {
        if (text == null)
            return null;
        return DateFormats.parse(text.indexOf('T') < 0 ? DAY : INSTANT, text);
    }
}
