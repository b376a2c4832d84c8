package com.ralnoro.services.security;

import java.util.Arrays;

/**
 * Asks a callback handler for a password. The password is kept as a copy, which
 * {@link #ClearPassword()} overwrites.
 */
public class RemotePasswordCallback implements RemotePasswordCallbackInterface {

	private final String m_prompt;
	private final boolean m_echoOn;
	private char[] m_password;

	public RemotePasswordCallback(String prompt, boolean echoOn) {
		m_prompt = prompt;
		m_echoOn = echoOn;
	}

	public void ClearPassword() {
		if (m_password != null) {
			Arrays.fill(m_password, ' ');
			m_password = null;
		}
	}

	public char[] getPassword() {
		// Returns a copy, so callers cannot change the stored password, and ClearPassword does not
		// blank copies already handed out.
		return (m_password == null) ? null : m_password.clone();
	}

	public String getPrompt() {
		return m_prompt;
	}

	public boolean isEchoOn() {
		return m_echoOn;
	}

	public void setPassword(char[] password) {
		// The previous password is blanked before it is replaced.
		ClearPassword();
		m_password = (password == null) ? null : password.clone();
	}
}
