package com.ralnoro.prompts.util;

import java.util.ResourceBundle;

/** Messages of this package (RB.properties beside this class). */
final class RB {

    private static final String BUNDLE = "com.ralnoro.prompts.util.RB";

    private RB() {
    }

    /** @return the message of <code>prefix + key</code> */
    static String getStringResource(String prefix, String key) {
        // Uses the default locale. A missing key throws MissingResourceException.
        return ResourceBundle.getBundle(BUNDLE).getString(prefix + key);
    }
}
