/*
 * Tests the mapping from date, time and datetime values and their format names to Excel serial
 * numbers, number-format strings and cell directives. Date values count days and time values count
 * seconds from the source epoch, which lies 21916 days after day 0 of Excel's serials. A column's
 * data type comes from both its value class and its format; it decides how
 * getExcelXMLNumericFormattingDirective emits the value, a formula or a text format.
 */
package com.ralnoro.storage.jdbc.export;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Mapping of dates, times and formats to Excel values and number formats. */
class SAStoExcelUtilTest {

    @Test
    void datesTimesAndDatetimesBecomeExcelSerials() {
        // Day 0 of the source epoch is Excel serial 21916, the offset used by every date
        // conversion below.
        assertEquals(21916.0, SAStoExcelUtil.getExcelDate(0, Locale.US));
        // 43200 seconds is half of 86400, so the time is 0.5 of a day.
        assertEquals(0.5, SAStoExcelUtil.getExcelTime(43200, Locale.US));
        // 129600 seconds is 1.5 days, so the datetime is 21916 + 1.5 = 21917.5.
        assertEquals(21917.5, SAStoExcelUtil.getExcelDateTime(129600, Locale.US));
        // Before Excel's false 29 Feb 1900 the serial is one less.
        assertEquals(59.0, SAStoExcelUtil.getExcelDate(60 - 21916, Locale.US));
        // A java.sql.Date one day after the epoch becomes the source value 1.0 when treated as a
        // date.
        assertEquals(1.0, SAStoExcelUtil.getSASDateTimeValue(java.sql.Date.valueOf("1960-01-02"), SAStoExcelUtil.DATA_TYPE_DATE));
    }

    @Test
    void sasFormatsMapToExcelNumberFormats() {
        // The US locale adds its bracketed prefix, while the ESP format fixes its own prefix
        // whatever locale is passed.
        assertEquals("[$-409]ddmmmyyyy", SAStoExcelUtil.getExcelDateFormat("date9.", Locale.US));
        assertEquals("[$-c0a]mmmm", SAStoExcelUtil.getExcelDateFormat("ESPDFMN.", Locale.US));
        assertEquals("[$-409]mm/dd/yyyy hh:mm AM/PM", SAStoExcelUtil.getExcelDateTimeFormat("MDYAMPM19.", Locale.US));
        // COMMA10.2 maps to grouped digits with two decimals, and Z6.2 to zero-padded digits with
        // two decimals. An unknown format name falls back to "General Number".
        assertEquals("#,##0.00", SAStoExcelUtil.getExcelNumericFormat("COMMA10.2", Locale.US));
        assertEquals("0000.00", SAStoExcelUtil.getExcelNumericFormat("Z6.2", Locale.US));
        assertEquals("General Number", SAStoExcelUtil.getExcelNumericFormat("NOSUCH8.", Locale.US));
        // The EUR-prefixed name is rewritten for the locale, so France and French Switzerland get
        // different prefixes.
        assertEquals("FRADFDD", SAStoExcelUtil.remapLocalizedDateTimeFormat("EURDFDD", Locale.FRANCE));
        assertEquals("FRSDFDD", SAStoExcelUtil.remapLocalizedDateTimeFormat("EURDFDD", new Locale("fr", "CH")));
        // A format splits into name, width and decimals; with no decimals the third piece is
        // empty.
        assertArrayEquals(new String[] {"DATE", "9", ""}, SAStoExcelUtil.getFormatPieces("DATE9.", Locale.US));
    }

    @Test
    void columnsAreClassedByValueClassAndFormat() {
        // Only some value classes take a date or datetime type: a Double with a date format is a
        // date, a Timestamp is a datetime whatever its format, an Integer with a date format stays
        // numeric, and a String is undefined.
        assertEquals(SAStoExcelUtil.DATA_TYPE_DATE, SAStoExcelUtil.getDataType(Locale.US, Double.class, "DATE9."));
        assertEquals(SAStoExcelUtil.DATA_TYPE_DATETIME, SAStoExcelUtil.getDataType(Locale.US, java.sql.Timestamp.class, "BEST12."));
        assertEquals(SAStoExcelUtil.DATA_TYPE_NUMERIC, SAStoExcelUtil.getDataType(Locale.US, Integer.class, "DATE9."));
        assertEquals(SAStoExcelUtil.DATA_TYPE_UNDEFINED, SAStoExcelUtil.getDataType(Locale.US, String.class, "$20."));
    }

    @Test
    void cellDirectivesCarryValueFormulaAndFormat() {
        ExcelDirectives d = SAStoExcelUtil.getExcelXMLNumericFormattingDirective(
                java.sql.Date.valueOf("1960-01-02"), "DATE9.", SAStoExcelUtil.DATA_TYPE_DATE, Locale.US);
        // The date value becomes serial 21916 + 1 = 21917.0 in an x:num attribute, with the
        // matching number format as style.
        assertEquals(Arrays.asList(" x:num=\"21917.0\""), d.getXmlDirectives());
        assertEquals("mso-number-format:'[$-409]ddmmmyyyy'", d.getFormatDirective());

        d = SAStoExcelUtil.getExcelXMLNumericFormattingDirective("0", "WEEKDAY.", SAStoExcelUtil.DATA_TYPE_DATE, Locale.US);
        // WEEKDAY. is rendered as a formula over the serial of day 0 (21916.0) instead of a stored
        // number.
        assertEquals(Arrays.asList(" x:num", " x:fmla=\"=WEEKDAY(21916.0)\""), d.getXmlDirectives());

        d = SAStoExcelUtil.getExcelXMLNumericFormattingDirective(".", "DATE9.", SAStoExcelUtil.DATA_TYPE_DATE, Locale.US);
        // "." as a value yields no directives and no format, so the cell stays plain.
        assertTrue(d.getXmlDirectives().isEmpty());
        assertNull(d.getFormatDirective());

        d = SAStoExcelUtil.getExcelXMLNumericFormattingDirective("abc", "8.2", SAStoExcelUtil.DATA_TYPE_NUMERIC, Locale.US);
        assertTrue(d.getXmlDirectives().isEmpty());
        // A non-numeric value for a numeric column gets the text format and no x:num.
        assertEquals("mso-number-format:'\\@'", d.getFormatDirective());
        // The undefined data type is rejected outright.
        assertThrows(IllegalArgumentException.class,
                () -> SAStoExcelUtil.getExcelXMLNumericFormattingDirective("1", "8.", SAStoExcelUtil.DATA_TYPE_UNDEFINED, Locale.US));
    }
}
