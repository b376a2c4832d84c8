// Stand-in for the platform's calendar helpers: date text parsing in GMT.
package com.ralnoro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class CalendarUtil {

    private CalendarUtil() {
    }

    /** Parses <code>text</code> with the SimpleDateFormat <code>pattern</code>, strictly, in GMT. */
    public static Date parseDateString(String text, String pattern) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        f.setLenient(false);
        return f.parse(text);
    }
}
