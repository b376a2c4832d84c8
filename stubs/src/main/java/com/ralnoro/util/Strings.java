// Stand-in for the platform's string utility class: character replacement.
package com.ralnoro.util;

public class Strings {
    private Strings() {
    }

    /**
     * Replaces every occurrence of chars[i] in the text by replacements[i].
     */
    public static String replace(String text, char[] chars, String[] replacements) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int k = 0;
            while (k < chars.length && chars[k] != c) {
                k++;
            }
            if (k < chars.length) {
                out.append(replacements[k]);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
