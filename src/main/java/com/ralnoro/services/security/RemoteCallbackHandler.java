package com.ralnoro.services.security;

import java.io.IOException;
import java.rmi.Remote;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * A callback handler that can be reached remotely: a server hands it remote callbacks
 * ({@link RemoteNameCallbackInterface}, {@link RemotePasswordCallbackInterface},
 * {@link RemoteDomainCallbackInterface}) to challenge a client for credentials.
 */
public interface RemoteCallbackHandler extends CallbackHandler, Remote {

	/**
	 * Fills in the given callbacks.
	 *
	 * @param callbacks the callbacks to handle.
	 * @throws IOException if the challenge is cancelled or fails (a remote failure included).
	 * @throws UnsupportedCallbackException if a callback is of a kind this handler does not know.
	 */
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException;
}
