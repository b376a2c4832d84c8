// Stand-in helper of the date, time and timestamp types: GMT formats, one per call.
package com.ralnoro.datatypes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class DateFormats {

    private DateFormats() {
    }

    static SimpleDateFormat get(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        f.setLenient(false);
        return f;
    }

    static String format(String pattern, Object value) {
        return value == null ? null : get(pattern).format((Date) value);
    }

    static Date parse(String pattern, String text) throws ParseException {
        return text == null ? null : get(pattern).parse(text);
    }
}
