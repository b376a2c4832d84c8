package com.ralnoro.services.information.metadata.lookup.io;

import com.ralnoro.services.information.metadata.lookup.utils.XML;
import com.ralnoro.services.user.UserContextInterface;

import org.w3c.dom.Document;

public class Utils {

	/**
	 * Based on the instance of the {@link IOInterface} we have, call the proper
	 * reset method.
	 * 
	 * @param user
	 *            to authenticate this user against the lookup
	 */
	public static void reset(UserContextInterface user) {
		// Each call builds a new instance through IOFactory, so the configured implementation
		// decides which reset runs.
		IOInterface instance = IOFactory.getInstance();

		// Only these two types have a reset; any other implementation is left untouched.
		if (instance instanceof TextFileIO) {
			TextFileIO io = (TextFileIO)instance;
			io.reset();
		}
		else if (instance instanceof TextStoreIO) {
			TextStoreIO io = (TextStoreIO)instance;
			io.reset(user);
		}
	}

	/**
	 * Writes the entire document of the lookup to the console.
	 * 
	 * @param user
	 *            to authenticate this user against the lookup
	 */
	public static void dump(UserContextInterface user) {
		IOInterface instance = IOFactory.getInstance();
		Document document = instance.extractDocument(user);
		XML.writeToConsole(document);
	}
}
