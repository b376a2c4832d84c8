// Stand-in for the CONNECT client library's exception for a sign-on the remote side refused.
package com.ralnoro.net.connect;

public class ConnectLoginException extends ConnectException {
	private static final long serialVersionUID = 1L;

	public ConnectLoginException(String message) {
		super(message);
	}
}
