// Stand-in for the platform's object-to-text transform: numbers and dates in a locale's forms.
package com.ralnoro.util.transforms;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class ObjectToStringTransform implements TransformInterface {

    /** Transform for the default locale. */
    public static final ObjectToStringTransform defaultInstance = new ObjectToStringTransform(Locale.getDefault());

    private final Locale locale;

    public ObjectToStringTransform(Locale locale) {
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    /** @return "" for null; a number, date, time or timestamp in the locale's form; else toString(). */
    public Object transform(Object o) {
        if (o == null)
            return "";
        if (o instanceof Number) {
            NumberFormat nf = NumberFormat.getInstance(locale);
            nf.setMaximumFractionDigits(16);
            return nf.format(o);
        }
        if (o instanceof java.sql.Time)
            return DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format((Date) o);
        if (o instanceof java.sql.Date)
            return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format((Date) o);
        if (o instanceof Date)
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format((Date) o);
        return o.toString();
    }
}
