package com.ralnoro.storage.olap.embedded;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of this package, read from RB.properties beside this class. A key the bundle does
 * not hold is returned as it is.
 */
public class RB {

    /**
     * Loaded once when the class initialises; if the properties file is absent, that
     * initialisation fails.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(RB.class.getName());

    private RB() {
    }

    public static String getStringResource(String key) {
        try {
            return BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // Returning the key keeps a message readable, though untranslated, when the bundle
            // lacks it.
            return key;
        }
    }

    /** @return the message under prefix + key, the prefix being a class's RB_KEY. */
    public static String getStringResource(String prefix, String key) {
        // Prefix and key are joined with no separator, so the prefix must end with its own dot.
        return getStringResource(prefix + key);
    }
}
