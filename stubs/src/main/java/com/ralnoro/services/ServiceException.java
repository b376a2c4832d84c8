// Stand-in for the platform's base exception of its services.
package com.ralnoro.services;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause, String message) {
		super(message, cause);
	}
}
