package com.ralnoro.services.logging;

import org.apache.log4j.Logger;

/**
 * The logging service's own trace. It writes through log4j: to the logger
 * <code>com.ralnoro.services.logging</code>, or, for a debug context, to the logger named by
 * the context (e.g. <code>com.ralnoro.services.logging.contextStack</code>), so a context is
 * traced only when that logger is enabled for debug.
 */
final class LoggingLog {
	/**
	 * A single log4j logger is used for the service's own trace.
	 */
	private static final Logger LOG = Logger.getLogger("com.ralnoro.services.logging");

	private LoggingLog() {
	}

	static boolean isDebug() {
		return LOG.isDebugEnabled();
	}

	static boolean isDebugContext(String context) {
		// log4j returns the same logger for a given name, so looking it up on each call creates no
		// duplicates.
		return Logger.getLogger(context).isDebugEnabled();
	}

	static void debug(String message) {
		LOG.debug(message);
	}

	static void debug(String message, String context) {
		// Written only when the logger named by context is enabled for debug.
		Logger.getLogger(context).debug(message);
	}

	static void debug(String message, Throwable t) {
		LOG.debug(message, t);
	}

	static void error(String message) {
		LOG.error(message);
	}

	static void error(String message, Throwable t) {
		LOG.error(message, t);
	}
}
