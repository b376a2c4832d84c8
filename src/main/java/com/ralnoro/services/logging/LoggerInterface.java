package com.ralnoro.services.logging;

import java.io.IOException;
import java.io.Serializable;

/**
 * A logger of the logging service, as its users hold it. Levels are the log4j level values
 * (10000 debug, 20000 info, 30000 warn, 40000 error, 50000 fatal). A logger that cannot reach
 * the service reports that to the service's own trace instead of failing its caller.
 *
 * @deprecated
 */
@Deprecated
public interface LoggerInterface extends Serializable {

	/**
	 * The level is a log4j level value, as listed above.
	 */
	public void log(int level, Object message);

	/** Logs to the logger of another context, with this logger's session. */
	public void log(int level, Object message, String loggingContext);

	public boolean isLevelEnabled(int level);

	public void debug(Object message);

	public void info(Object message);

	/** @return the effective level of the logger. */
	public int getPriority();

	/**
	 * This takes the same log4j level values that getPriority returns.
	 */
	public void setPriority(int level);

	/** @param destination "System.out" or "System.err". */
	public void addConsoleOutput(String destination);

	/**
	 * Unlike the other methods, this one lets its failure reach the caller as an IOException.
	 */
	public void addFileOutput(String filename) throws IOException;

	/** Sends each message as a line to a listener at host:port. */
	public void addSocketOutput(String host, int port);

	public void removeAllOutputs();

	/**
	 * Counts are kept only while setMessageCounting(true) is in effect.
	 */
	public MessageCount getMessageCount();

	/** Turns counting of reported and suppressed messages on or off. */
	public void setMessageCounting(boolean enabled);
}
