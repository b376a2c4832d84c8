// Stand-in for the platform's login module that signs a user on to the metadata server.
package com.ralnoro.services.security.login;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Asks the callback handler for a user id and password and, on commit, adds a principal
 * for that user (in the configured "domain" option) to the subject.
 */
public class OMILoginModule implements LoginModule {
	private Subject m_subject;
	private CallbackHandler m_handler;
	private Map<String, ?> m_options;
	private String m_user;
	private Principal m_principal;

	public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
		m_subject = subject;
		m_handler = handler;
		m_options = options;
	}

	public boolean login() throws LoginException {
		if (m_handler == null)
			throw new LoginException("no callback handler");
		NameCallback name = new NameCallback("userid");
		PasswordCallback password = new PasswordCallback("password", false);
		try {
			m_handler.handle(new Callback[] { name, password });
		} catch (IOException | UnsupportedCallbackException e) {
			throw new LoginException(e.toString());
		}
		password.clearPassword();
		if (name.getName() == null || name.getName().length() == 0)
			throw new FailedLoginException("no user id");
		m_user = name.getName();
		return true;
	}

	public boolean commit() {
		if (m_user == null)
			return false;
		final String user = m_user;
		final Object domain = m_options == null ? null : m_options.get("domain");
		m_principal = new Principal() {
			public String getName() {
				return domain == null ? user : user + "@" + domain;
			}
		};
		m_subject.getPrincipals().add(m_principal);
		return true;
	}

	public boolean abort() {
		m_user = null;
		return logout();
	}

	public boolean logout() {
		if (m_principal != null)
			m_subject.getPrincipals().remove(m_principal);
		m_principal = null;
		return true;
	}
}
