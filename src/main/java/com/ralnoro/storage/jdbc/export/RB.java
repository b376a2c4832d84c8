package com.ralnoro.storage.jdbc.export;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of this package, read from RB.properties beside this class (and its locale
 * variants). A key the bundle does not hold is returned as it is.
 */
public class RB {

    private RB() {
    }

    /**
     * @param locale the locale of the message; null takes the default locale
     * @return the message under prefix + key, the prefix being a class's RB_KEY.
     */
    public static String getStringResource(String prefix, String key, Locale locale) {
        try {
            // The bundle is looked up per call and per locale. ResourceBundle caches loaded
            // bundles, so repeated calls do not load them again.
            return ResourceBundle.getBundle(RB.class.getName(), locale != null ? locale : Locale.getDefault())
                    .getString(prefix + key);
        } catch (MissingResourceException e) {
            // A missing key comes back as prefix plus key, so the lookup never throws.
            return prefix + key;
        }
    }
}
