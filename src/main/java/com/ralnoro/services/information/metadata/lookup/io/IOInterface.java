package com.ralnoro.services.information.metadata.lookup.io;

import com.ralnoro.services.user.UserContextInterface;

import org.w3c.dom.Document;

/**
 * Implementations are chosen through IOFactory. Both calls carry the user for authentication and
 * work on the whole document at once.
 */
public interface IOInterface {
	public static final String ELEM_NAME = "mappings";

	/**
	 * 
	 * @param user
	 *            to authenticate this user against the lookup
	 * @return the entire list of files as a DOM element
	 */
	public Document extractDocument(UserContextInterface user);

	/**
	 * 
	 * @param user
	 *            to authenticate this user against the lookup
	 * @param doc
	 *            complete list of items to persist
	 */
	public void persistDocument(UserContextInterface user, Document doc);
}
