/*
 * Defines the string labels for the simple and extended validation levels.
 */
package com.ralnoro.management.servers.validator;

public class ServerValidatorConstants {
	public static final String SIMPLE = "Simple";
	public static final String EXTENDED = "Extended";
}
