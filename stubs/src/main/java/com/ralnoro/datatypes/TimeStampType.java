// Stand-in for the platform's timestamp type: persisted as yyyy-MM-ddTHH:mm:ss, queried as ddMMMyyyy:HH:mm:ss (GMT).
package com.ralnoro.datatypes;

import java.text.ParseException;
import java.util.Date;

public class TimeStampType implements DataTypeInterface {

    public static final TimeStampType DEFAULT_INSTANCE = new TimeStampType();

    /** @return the timestamp as written in a datetime literal, e.g. "05MAR2021:13:05:00" */
    public static String getQueryString(Date timestamp) {
        return timestamp == null ? null : DateFormats.format("ddMMMyyyy:HH:mm:ss", timestamp).toUpperCase();
    }

    public String toPersistedString(Object value) {
        return DateFormats.format("yyyy-MM-dd'T'HH:mm:ss", value);
    }

    public Object fromPersistedString(String text) throws ParseException {
        return DateFormats.parse("yyyy-MM-dd'T'HH:mm:ss", text);
    }
}
