package com.ralnoro.services.security;

import java.util.ResourceBundle;

/**
 * Messages of this package, from <code>Resources.properties</code> beside this class.
 */
final class RB {
	private static final String BUNDLE = "com.ralnoro.services.security.Resources";

	private RB() {
	}

	static ResourceBundle getResources() {
		return ResourceBundle.getBundle(BUNDLE);
	}

	static String getStringResource(String key) {
		// getString throws MissingResourceException for a key that is absent from the bundle.
		return getResources().getString(key);
	}
}
