/*
 * Holds a prompt and an optional default name fixed at construction, plus a name a handler stores
 * through setName for the caller to read back with getName; the name is null until set.
 */
package com.ralnoro.services.security;

/**
 * Asks a callback handler for a user name.
 */
public class RemoteNameCallback implements RemoteNameCallbackInterface {

	private final String m_prompt;
	private final String m_defaultName;
	private String m_name;

	public RemoteNameCallback(String prompt) {
		// Passes null, so getDefaultName returns null when no default is given.
		this(prompt, null);
	}

	public RemoteNameCallback(String prompt, String defaultName) {
		m_prompt = prompt;
		m_defaultName = defaultName;
	}

	public String getDefaultName() {
		return m_defaultName;
	}

	public String getPrompt() {
		return m_prompt;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}
}
