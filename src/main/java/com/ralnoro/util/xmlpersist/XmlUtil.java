package com.ralnoro.util.xmlpersist;

import java.io.StringWriter;
import java.util.Locale;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Attribute and locale helpers for the XML persistence. */
public final class XmlUtil {

    private XmlUtil() {
    }

    /** Sets the attribute; a null value writes nothing. */
    public static void setAttr(Element element, String name, String value) {
        // A null value leaves the attribute absent, so consumeAttr reads it back as null.
        if (value != null)
            element.setAttribute(name, value);
    }

    /** Writes the attribute only when the value is neither null nor empty (absent reads as empty). */
    public static void setAttrWithEmptyAsNull(Element element, String name, String value) {
        // An empty string is dropped too; consumeAttrEmptyDefault turns the absence back into "".
        if (value != null && value.length() > 0)
            element.setAttribute(name, value);
    }

    /** Writes "true"/"false" unless the value is the default. */
    public static void setBooleanAttr(Element element, String name, boolean value, boolean defaultValue) {
        // Only a non-default value is written, so the reader must pass the same default to get the
        // value back.
        if (value != defaultValue)
            element.setAttribute(name, Boolean.toString(value));
    }

    public static void setIntAttr(Element element, String name, int value) {
        element.setAttribute(name, Integer.toString(value));
    }

    /** Writes the number unless it is the default. */
    public static void setIntAttr(Element element, String name, int value, int defaultValue) {
        if (value != defaultValue)
            setIntAttr(element, name, value);
    }

    /** @return the xml:lang form of a locale, e.g. "en-US"; null for null */
    public static String localeToXml(Locale locale) {
        if (locale == null)
            return null;
        // Locale("en", "US") gives "en-US" and Locale("de") gives "de"; an empty country is
        // skipped, so a variant then follows the language directly.
        StringBuilder sb = new StringBuilder(locale.getLanguage());
        if (locale.getCountry().length() > 0)
            sb.append('-').append(locale.getCountry());
        if (locale.getVariant().length() > 0)
            sb.append('-').append(locale.getVariant());
        return sb.toString();
    }

    /** @return the locale of "en-US" or "en_US"; null for null or blank text */
    public static Locale xmlToLocale(String text) {
        // Blank text counts as null, so an empty xml:lang gives no locale.
        if (text == null || text.trim().length() == 0)
            return null;
        // Both '-' and '_' split; the limit of 3 keeps the rest together, so "en-US-POSIX-x" gives
        // "en", "US" and "POSIX-x".
        String[] parts = text.trim().split("[-_]", 3);
        if (parts.length == 1)
            return new Locale(parts[0]);
        if (parts.length == 2)
            return new Locale(parts[0], parts[1]);
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /** @return the document as UTF-8 XML text */
    public static String documentToString(Document document) {
        try {
            // A new factory and transformer on every call; Transformer instances are not meant for
            // concurrent use.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // Names UTF-8 in the XML declaration; the result is a Java String, encoded only when
            // written out.
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            // Unchecked, so callers need not handle TransformerException; the cause is kept.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
