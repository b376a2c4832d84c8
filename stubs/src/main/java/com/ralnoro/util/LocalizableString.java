// Stand-in for the platform's localizable string: one text per locale, with a default locale.
package com.ralnoro.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizableString implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private LinkedHashMap<Locale, String> texts = new LinkedHashMap<Locale, String>();
    private Locale defaultLocale;

    public LocalizableString() {
    }

    /** Holds <code>text</code> for <code>locale</code>, which also becomes the default locale. */
    public LocalizableString(String text, Locale locale) {
        setText(text, locale);
        defaultLocale = locale;
    }

    /** Sets the text of a locale; a null text removes the locale. */
    public void setText(String text, Locale locale) {
        if (text == null)
            texts.remove(locale);
        else
            texts.put(locale, text);
    }

    /**
     * @return the text of the locale; else of its language alone; else of the default locale; else
     * the first text; null when there is none
     */
    public String getText(Locale locale) {
        String t = texts.get(locale);
        if (t == null && locale != null && locale.getCountry().length() > 0)
            t = texts.get(new Locale(locale.getLanguage()));
        if (t == null && defaultLocale != null)
            t = texts.get(defaultLocale);
        if (t == null && !texts.isEmpty())
            t = texts.values().iterator().next();
        return t;
    }

    /** @return the locales that have a text, in the order they were set */
    public Collection<Locale> getLocales() {
        return new ArrayList<Locale>(texts.keySet());
    }

    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(Locale locale) {
        defaultLocale = locale;
    }

    /** Removes every text. */
    public void clearAll() {
        texts.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        LocalizableString c = (LocalizableString) super.clone();
        c.texts = (LinkedHashMap<Locale, String>) texts.clone();
        return c;
    }

    @Override
    public String toString() {
        return String.valueOf(getText(defaultLocale != null ? defaultLocale : Locale.getDefault()));
    }
}
