/*
 * Writes and reads back two persistable values, reusing the toXml and fromXml helpers of
 * XmlPersistenceTest from the same package. A LocalizablePersistableString copied from a plain
 * LocalizableString must keep its texts, locales and default locale, and must fall back when a
 * locale has no text. PersistableSupportedSpecialValues must restore the flags that were set and
 * leave the rest false.
 */
package com.ralnoro.util.xmlpersist.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.util.LocalizableString;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Per-locale text and supported special values, written and read back. */
class LocalizedValuesTest {

    @Test
    void localizablePersistableStringKeepsTextPerLocale() throws Exception {
        LocalizableString plain = new LocalizableString("Hello", Locale.ENGLISH);
        plain.setText("Bonjour", Locale.FRENCH);
        // the copy constructor reads the locales of a plain LocalizableString
        LocalizablePersistableString s = new LocalizablePersistableString(plain);
        // The locales come back in the order their texts were set: English, then French.
        assertEquals(Arrays.asList(Locale.ENGLISH, Locale.FRENCH), s.getLocales());

        String xml = XmlPersistenceTest.toXml(s);
        LocalizablePersistableString read = (LocalizablePersistableString) XmlPersistenceTest.fromXml(xml,
            PersistenceFactory.newReadingContext(null));

        // The locale passed to the plain string's constructor stays the default after the read.
        assertEquals(Locale.ENGLISH, read.getDefaultLocale());
        // fr_CA has no text of its own and falls back to the French "Bonjour".
        assertEquals("Bonjour", read.getText(Locale.CANADA_FRENCH));
        assertEquals("Hello", read.getText(Locale.ENGLISH));
        // German has no text at any level, so the default locale's "Hello" is returned.
        assertEquals("Hello", read.getText(Locale.GERMAN));
    }

    @Test
    void supportedSpecialValuesRoundTrip() throws Exception {
        PersistableSupportedSpecialValues v = new PersistableSupportedSpecialValues();
        v.setAllSupported(true);
        v.setMissingValuesSupported(true);
        String xml = XmlPersistenceTest.toXml(v);
        // The noneSupported flag, left false, must not appear in the written XML.
        assertFalse(xml.contains("noneSupported"), xml);

        PersistableSupportedSpecialValues read = (PersistableSupportedSpecialValues) XmlPersistenceTest.fromXml(xml,
            PersistenceFactory.newReadingContext(null));
        // The two flags that were set come back true and the three that were not come back false.
        assertTrue(read.isAllSupported());
        assertTrue(read.isMissingValuesSupported());
        assertFalse(read.isOtherSupported());
        assertFalse(read.isNoneSupported());
        assertFalse(read.isMissingValuesHiddenIfSupported());
    }
}
