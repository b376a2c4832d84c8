// Stand-in for the platform's object-to-text transform: locale-aware text of numbers and dates.
package com.ralnoro.util.transforms;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class ObjectToStringTransform {
    public static final ObjectToStringTransform defaultInstance = new ObjectToStringTransform(null);

    private final Locale m_locale;

    /** @param locale the locale of the text, or null for the default locale */
    public ObjectToStringTransform(Locale locale) {
        m_locale = locale;
    }

    /** @return the text of the value: "" for null, numbers and dates in the locale's form. */
    public Object transform(Object value) {
        Locale locale = m_locale == null ? Locale.getDefault() : m_locale;
        if (value == null) {
            return "";
        } else if (value instanceof Number) {
            return NumberFormat.getInstance(locale).format(value);
        } else if (value instanceof Date) {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(value);
        }
        return value.toString();
    }
}
