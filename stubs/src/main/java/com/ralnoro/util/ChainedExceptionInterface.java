// Stand-in for the platform's chained-exception interface: an exception that wraps a target.
package com.ralnoro.util;

public interface ChainedExceptionInterface {
	/** @return the wrapped exception, or null. */
	Throwable getTargetException();
}
