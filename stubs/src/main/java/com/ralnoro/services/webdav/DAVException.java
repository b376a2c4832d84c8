// Stand-in for the platform's WebDAV client exception: a failed WebDAV request and its HTTP status.
package com.ralnoro.services.webdav;

public class DAVException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int m_statusCode;

	/** @param statusCode the HTTP status of the failed request, 0 when no answer came */
	public DAVException(String message, int statusCode, Throwable cause) {
		super(message, cause);
		m_statusCode = statusCode;
	}

	public int getStatusCode() {
		return m_statusCode;
	}
}
