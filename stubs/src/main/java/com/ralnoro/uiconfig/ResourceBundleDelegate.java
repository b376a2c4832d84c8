// Stand-in for the platform's resource bundle delegate: text for a key in a locale.
package com.ralnoro.uiconfig;

import java.util.Locale;

public interface ResourceBundleDelegate {

    /** @return the localized text of <code>key</code>, or null when there is none */
    String getText(String key, Locale locale);
}
