// Stand-in for the CONNECT client library's exception: a sign-on or remote-submit failure.
package com.ralnoro.net.connect;

public class ConnectException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectException(String message) {
		super(message);
	}

	public ConnectException(String message, Throwable cause) {
		super(message, cause);
	}
}
