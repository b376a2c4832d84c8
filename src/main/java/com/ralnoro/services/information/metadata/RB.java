package com.ralnoro.services.information.metadata;

import java.util.ResourceBundle;

/**
 * Messages of this package, from <code>Resources.properties</code> beside this class.
 */
final class RB {
	private static final String BUNDLE = "com.ralnoro.services.information.metadata.Resources";

	private RB() {
	}

	static ResourceBundle getResources() {
		// getBundle throws MissingResourceException when the properties file is not on the class
		// path.
		return ResourceBundle.getBundle(BUNDLE);
	}
}
