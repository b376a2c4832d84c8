/*
 * Null-or-length checks for strings and object arrays; each "not" form negates its base check, and
 * nonNull turns a null string into an empty one.
 */
package com.ralnoro.services.information.metadata.lookup.utils;

public class Strings {

	public static boolean isEmpty(String name) {
		return null == name || 0 == name.length();
	}

	public static boolean isNotEmpty(String name) {
		return !isEmpty(name);
	}

	public static boolean isNotEmpty(Object[] name) {
		return !isEmpty(name);
	}

	public static boolean isEmpty(Object[] name) {
		return null == name || 0 == name.length;
	}

	public static boolean isNull(String name) {
		return null == name;
	}

	public static boolean isNotNull(String name) {
		return !isNull(name);
	}

	/**
	 * A non-null string is returned unchanged, so callers can call methods on the result without
	 * checking for null.
	 */
	public static String nonNull(String name) {
		return (name == null ? "" : name);
	}
}
