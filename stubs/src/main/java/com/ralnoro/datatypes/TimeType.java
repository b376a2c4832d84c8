// Stand-in for the platform's time type: times persisted and queried as HH:mm:ss (GMT).
package com.ralnoro.datatypes;

import java.text.ParseException;
import java.util.Date;

public class TimeType implements DataTypeInterface {

    public static final TimeType DEFAULT_INSTANCE = new TimeType();

    /** @return the time as written in a time literal, e.g. "13:05:00" */
    public static String getQueryString(Date time) {
        return DateFormats.format("HH:mm:ss", time);
    }

    public String toPersistedString(Object value) {
        return DateFormats.format("HH:mm:ss", value);
    }

    public Object fromPersistedString(String text) throws ParseException {
        return DateFormats.parse("HH:mm:ss", text);
    }
}
