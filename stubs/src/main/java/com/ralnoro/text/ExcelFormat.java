// Stand-in for the platform's table of Excel number formats for locale-sensitive SAS formats. Builds them from the
// JDK's locale patterns: NLTIM*, *TIME*, NLDATMTM/NLDATMTZ give the time pattern, NLDATM*, *DATEYT*, *NENGOT* the
// date and time pattern, any other name the long date pattern; numbers give the locale's number or percent pattern
// without decimals, or its currency pattern. Leaves out the forms of particular names (quarters, weeks, eras,
// month-day only, time zones).
package com.ralnoro.text;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ExcelFormat {

    private ExcelFormat() {
    }

    /** @return the Excel number format for the date/time SAS format <code>sasName</code> in <code>locale</code> */
    public static String getFormat(String sasName, Locale locale) {
        String n = sasName.toUpperCase();
        DateFormat f;
        if (n.startsWith("NLTIM") || n.contains("TIME") || n.equals("NLDATMTM") || n.equals("NLDATMTZ"))
            f = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        else if (n.startsWith("NLDATM") || n.contains("DATEYT") || n.contains("NENGOT"))
            f = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, locale);
        else
            f = DateFormat.getDateInstance(DateFormat.LONG, locale);
        return f instanceof SimpleDateFormat ? toExcel(((SimpleDateFormat) f).toPattern()) : null;
    }

    /** @return the Excel number format for the numeric SAS format <code>sasName</code> in <code>locale</code> */
    public static String getNumeric(String sasName, Locale locale) {
        String n = sasName.toUpperCase();
        NumberFormat f = n.startsWith("NLMNY") ? NumberFormat.getCurrencyInstance(locale)
                : n.startsWith("NLPCT") ? NumberFormat.getPercentInstance(locale) : NumberFormat.getNumberInstance(locale);
        if (!(f instanceof DecimalFormat))
            return null;
        if (!n.startsWith("NLMNY"))
            f.setMaximumFractionDigits(0);
        String p = ((DecimalFormat) f).toPattern();
        return p.indexOf('\u00a4') < 0 ? p : p.replace("\u00a4", "[$" + f.getCurrency().getSymbol(locale) + "]");
    }

    /** Turns a JDK date pattern into an Excel one: pattern letters mapped, other letters and quoted text in single quotes. */
    private static String toExcel(String p) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            int j = i;
            while (j + 1 < p.length() && p.charAt(j + 1) == c)
                j++;
            int count = j - i + 1;
            switch (c) {
            case 'y': sb.append(count == 2 ? "yy" : "yyyy"); break;
            case 'M': case 'L': sb.append(count >= 4 ? "mmmm" : count == 3 ? "mmm" : count == 2 ? "mm" : "m"); break;
            case 'd': sb.append(count >= 2 ? "dd" : "d"); break;
            case 'E': sb.append(count >= 4 ? "dddd" : "ddd"); break;
            case 'H': case 'k': case 'h': case 'K': sb.append(count >= 2 ? "hh" : "h"); break;
            case 'm': sb.append("mm"); break;
            case 's': sb.append("ss"); break;
            case 'a': sb.append("AM/PM"); break;
            case '\'':
                int end = p.indexOf('\'', i + 1);
                if (end < 0)
                    end = p.length() - 1;
                sb.append(p, i, end + 1);
                j = end;
                break;
            default:
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
                    break;
                if (Character.isLetter(c))
                    sb.append('\'').append(p, i, j + 1).append('\'');
                else
                    sb.append(p, i, j + 1);
            }
            i = j;
        }
        return sb.toString();
    }
}
