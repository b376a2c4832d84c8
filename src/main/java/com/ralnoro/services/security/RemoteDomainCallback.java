package com.ralnoro.services.security;

/**
 * Tells a callback handler the authentication domain a challenge is for, so that it can
 * answer the name and password callbacks with the credentials of that domain.
 */
public class RemoteDomainCallback implements RemoteDomainCallbackInterface {

	/**
	 * The domain is stored as given, null included, and the handler receives it unchanged.
	 */
	private final String m_domain;

	public RemoteDomainCallback(String domain) {
		m_domain = domain;
	}

	public String getDomain() {
		return m_domain;
	}
}
