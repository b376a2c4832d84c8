// Stand-in for the platform's naming rules of metadata objects: a valid name is not blank, has no
// leading or trailing space, no '/' or '\' and no control character, and is at most 60 characters.
package com.ralnoro.services.util;

public final class Names {
	private static final int MAX_LENGTH = 60;

	private Names() {
	}

	/** @param allowBlank whether an empty or blank name counts as valid */
	public static boolean validateOMRObjectName(String name, boolean allowBlank) {
		if (name == null || name.trim().length() == 0)
			return allowBlank;
		if (name.length() > MAX_LENGTH || !name.equals(name.trim()))
			return false;
		for (int i = 0; i < name.length(); i++) {
			if (!isValidChar(name.charAt(i)))
				return false;
		}
		return true;
	}

	/** @return the name with invalid characters replaced by '_', trimmed and cut to the maximum length */
	public static String mapNameToOMRObjectName(String name) {
		StringBuilder sb = new StringBuilder();
		String trimmed = (name == null) ? "" : name.trim();
		for (int i = 0; i < trimmed.length(); i++) {
			char c = trimmed.charAt(i);
			sb.append(isValidChar(c) ? c : '_');
		}
		if (sb.length() == 0)
			sb.append('_');
		return (sb.length() > MAX_LENGTH) ? sb.substring(0, MAX_LENGTH) : sb.toString();
	}

	private static boolean isValidChar(char c) {
		return c != '/' && c != '\\' && !Character.isISOControl(c);
	}
}
