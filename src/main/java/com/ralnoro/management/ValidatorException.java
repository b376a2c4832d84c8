package com.ralnoro.management;

import com.ralnoro.util.ChainedExceptionInterface;

/**
 * Validation failed; the cause, when there is one, is the target exception.
 */
public class ValidatorException extends Exception implements ChainedExceptionInterface {
	private static final long serialVersionUID = 1L;

	public ValidatorException() {
		super();
	}

	public ValidatorException(String message) {
		super(message);
	}

	public ValidatorException(String message, Throwable cause) {
		super(message, cause);
	}

	public ValidatorException(Throwable cause) {
		super(cause);
	}

	/**
	 * Same as getCause. It is null after the no-argument and message-only constructors, which set
	 * no cause.
	 */
	public Throwable getTargetException() {
		return getCause();
	}
}
