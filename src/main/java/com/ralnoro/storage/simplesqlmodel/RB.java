package com.ralnoro.storage.simplesqlmodel;

import java.util.ResourceBundle;

/** Messages of this package (RB.properties beside this class). */
final class RB {

    /**
     * Base name for ResourceBundle.getBundle, resolved against RB.properties in this package.
     */
    private static final String BUNDLE = "com.ralnoro.storage.simplesqlmodel.RB";

    private RB() {
    }

    static String getStringResource(String key) {
        // Uses the default locale; an absent key throws MissingResourceException.
        return ResourceBundle.getBundle(BUNDLE).getString(key);
    }
}
