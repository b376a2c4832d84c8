// Stand-in for the platform's string helper class: the string routines the code calls.
package com.ralnoro.util;

public final class Strings {

    private Strings() {
    }

    /**
     * Compares two strings; either may be null (two nulls are equal).
     * @param ignoreCase compare without regard to case
     * @param trim compare with leading and trailing white space removed
     */
    public static boolean equal(String a, String b, boolean ignoreCase, boolean trim) {
        if (a == null || b == null)
            return a == b;
        if (trim) {
            a = a.trim();
            b = b.trim();
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /** @return the index of <code>s</code> in <code>array</code>, or -1 (also for nulls). */
    public static int indexOf(String s, String[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (s == null ? array[i] == null : s.equals(array[i]))
                    return i;
            }
        }
        return -1;
    }

    /**
     * A name needs quoting (a name literal) unless it is a plain name: a letter or underscore
     * followed by letters, digits or underscores, at most 32 characters.
     */
    public static boolean needsQuoting(String name) {
        if (name == null || name.length() == 0 || name.length() > 32)
            return name != null;
        char c = name.charAt(0);
        if (!(isAsciiLetter(c) || c == '_'))
            return true;
        for (int i = 1; i < name.length(); i++) {
            c = name.charAt(i);
            if (!(isAsciiLetter(c) || c == '_' || (c >= '0' && c <= '9')))
                return true;
        }
        return false;
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /** Escapes the five XML special characters; null gives null. */
    public static String quoteForXML(String s) {
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces every occurrence of <code>oldText</code> by <code>newText</code> within
     * <code>s[start, end)</code>; an <code>end</code> of -1 means the end of the string.
     */
    public static String replace(String s, int start, int end, String oldText, String newText) {
        if (end == -1)
            end = s.length();
        if (start < 0 || end > s.length() || start > end)
            throw new StringIndexOutOfBoundsException("start " + start + ", end " + end);
        if (oldText.length() == 0)
            return s;
        String part = s.substring(start, end).replace(oldText, newText);
        return s.substring(0, start) + part + s.substring(end);
    }

    /** Replaces each character <code>chars[i]</code> by <code>replacements[i]</code>. */
    public static String replace(String s, char[] chars, String[] replacements) {
        if (chars.length != replacements.length)
            throw new IllegalArgumentException("chars and replacements differ in length");
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int k = -1;
            for (int j = 0; j < chars.length && k < 0; j++) {
                if (chars[j] == c)
                    k = j;
            }
            if (k < 0)
                sb.append(c);
            else
                sb.append(replacements[k]);
        }
        return sb.toString();
    }
}
