package com.ralnoro.management;

import com.ralnoro.util.ChainedExceptionInterface;

/**
 * Metadata access failed; the cause, when there is one, is the target exception.
 */
public class MetadataException extends Exception implements ChainedExceptionInterface {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the cause given at construction, or null when that cause was null.
	 */
	public MetadataException(Throwable cause) {
		super(cause);
	}

	public Throwable getTargetException() {
		return getCause();
	}
}
