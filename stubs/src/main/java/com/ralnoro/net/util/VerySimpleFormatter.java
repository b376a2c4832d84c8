// Stand-in for the network library's log formatter: one line per record.
package com.ralnoro.net.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a record as its message (parameters filled in), optionally preceded by its level,
 * followed by the stack trace of a thrown exception, on one line ended by the line separator.
 */
public class VerySimpleFormatter extends Formatter {
	private final boolean m_bShowLevel;

	/** @param showLevel true to start each line with the record's level */
	public VerySimpleFormatter(boolean showLevel) {
		m_bShowLevel = showLevel;
	}

	public String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		if (m_bShowLevel) {
			sb.append(record.getLevel().getName()).append(": ");
		}
		sb.append(formatMessage(record)).append(System.lineSeparator());
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(sw));
			sb.append(sw);
		}
		return sb.toString();
	}
}
