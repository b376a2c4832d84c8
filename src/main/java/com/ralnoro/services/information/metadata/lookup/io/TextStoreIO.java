package com.ralnoro.services.information.metadata.lookup.io;

import com.ralnoro.services.information.metadata.lookup.utils.XML;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Keeps the lookup's document as text in a store, one text per user (by the user's primary
 * identity); a user with nothing stored gets an empty {@link IOInterface#ELEM_NAME} document.
 */
public class TextStoreIO implements IOInterface {

	/**
	 * Lives in memory only, is shared by every instance, and is lost when the process ends; all
	 * access holds its lock.
	 */
	private static final Map<String, String> s_store = new HashMap<String, String>();

	public Document extractDocument(UserContextInterface user) {
		String text;
		synchronized (s_store) {
			text = s_store.get(key(user));
		}
		// Parsing happens outside the lock so that other users are not held up.
		return (text == null) ? XML.newDocument(ELEM_NAME) : XML.parse(text);
	}

	public void persistDocument(UserContextInterface user, Document doc) {
		String text = XML.toString(doc);
		synchronized (s_store) {
			s_store.put(key(user), text);
		}
	}

	/** Removes the user's stored text. */
	public void reset(UserContextInterface user) {
		synchronized (s_store) {
			s_store.remove(key(user));
		}
	}

	/**
	 * The key is the principal of the first identity, so contexts with the same principal share a
	 * document. A null user or an empty identity list ends as IllegalArgumentException.
	 */
	private static String key(UserContextInterface user) {
		try {
			List identities = user.getIdentities();
			return String.valueOf(((UserIdentityInterface)identities.get(0)).getPrincipal());
		}
		catch (Exception e) {
			throw new IllegalArgumentException("user", e);
		}
	}
}
