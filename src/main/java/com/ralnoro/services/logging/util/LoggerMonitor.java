package com.ralnoro.services.logging.util;

import com.ralnoro.services.logging.LoggerInterface;

import org.apache.log4j.Level;

/**
 * Writes monitoring records to a service logger: each record is one info message of
 * <code>label=value</code> pairs separated by ", ".
 *
 * @deprecated
 */
@Deprecated
public class LoggerMonitor {

	private final LoggerInterface m_logger;

	public LoggerMonitor(LoggerInterface logger) {
		m_logger = logger;
	}

	/** @return whether the logger takes info messages. */
	public boolean isLoggingEnabled() {
		return m_logger.isLevelEnabled(Level.INFO_INT);
	}

	/** @param labelsAndValues labels, each followed by its value. */
	public void log(String... labelsAndValues) {
		StringBuilder sb = new StringBuilder();
		// Entries are taken in pairs; a trailing label with no value is dropped. For example,
		// ("a","1","b","2","c") gives "a=1, b=2".
		for (int i = 0; i + 1 < labelsAndValues.length; i += 2) {
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(labelsAndValues[i]).append('=').append(labelsAndValues[i + 1]);
		}
		// Sent at info level, which is the level isLoggingEnabled checks.
		m_logger.log(Level.INFO_INT, sb.toString());
	}
}
