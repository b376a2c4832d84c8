package com.ralnoro.management.servers;

import com.ralnoro.util.ChainedExceptionInterface;

/**
 * Server operation failed; the cause, when there is one, is the target exception.
 */
public class ServerException extends Exception implements ChainedExceptionInterface {
	private static final long serialVersionUID = 1L;

	public ServerException(String message) {
		super(message);
	}

	public ServerException(Throwable cause) {
		super(cause);
	}

	/**
	 * Null when built from a message alone, since that constructor sets no cause.
	 */
	public Throwable getTargetException() {
		return getCause();
	}
}
