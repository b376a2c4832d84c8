package com.ralnoro.services.logging;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * The {@link LoggerInterface} the logging service hands out: it forwards every call to a
 * service logger ({@link RemoteLoggerInterface}). A call the service logger cannot take is
 * reported to the service's trace; a query then answers as a logger that is switched off.
 *
 * @deprecated
 */
@Deprecated
final class ServiceLogger implements LoggerInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the constructor; LoggingService passes a RemoteLogger4j here.
	 */
	private final RemoteLoggerInterface m_logger;

	ServiceLogger(RemoteLoggerInterface logger) {
		m_logger = logger;
	}

	/**
	 * Logs at error level through log4j, so the caller's own code path carries on.
	 */
	private static void failed(RemoteException e) {
		LoggingLog.error(RB.getStringResource("ServiceLogger.remoteFailure.txt"), e);
	}

	public void log(int level, Object message) {
		try { m_logger.log(level, message); } catch (RemoteException e) { failed(e); }
	}

	public void log(int level, Object message, String loggingContext) {
		try { m_logger.log(level, message, loggingContext); } catch (RemoteException e) { failed(e); }
	}

	public boolean isLevelEnabled(int level) {
		// false makes the caller skip building a message it would otherwise log.
		try { return m_logger.isLevelEnabled(level); } catch (RemoteException e) { failed(e); return false; }
	}

	public void debug(Object message) {
		try { m_logger.debug(message); } catch (RemoteException e) { failed(e); }
	}

	public void info(Object message) {
		try { m_logger.info(message); } catch (RemoteException e) { failed(e); }
	}

	public int getPriority() {
		// Integer.MAX_VALUE is higher than every level value, fatal's 50000 included, so no level
		// counts as enabled.
		try { return m_logger.getPriority(); } catch (RemoteException e) { failed(e); return Integer.MAX_VALUE; }
	}

	public void setPriority(int level) {
		try { m_logger.setPriority(level); } catch (RemoteException e) { failed(e); }
	}

	public void addConsoleOutput(String destination) {
		try { m_logger.addConsoleOutput(destination); } catch (RemoteException e) { failed(e); }
	}

	/**
	 * No catch is needed here: RemoteException is a subclass of IOException, so a remote failure
	 * reaches the caller.
	 */
	public void addFileOutput(String filename) throws IOException {
		m_logger.addFileOutput(filename);
	}

	public void addSocketOutput(String host, int port) {
		try { m_logger.addSocketOutput(host, port); } catch (RemoteException e) { failed(e); }
	}

	public void removeAllOutputs() {
		try { m_logger.removeAllOutputs(); } catch (RemoteException e) { failed(e); }
	}

	public MessageCount getMessageCount() {
		// A new, empty count is returned instead of the wrapped logger's live count, so the caller
		// sees zero messages.
		try { return m_logger.getMessageCount(); } catch (RemoteException e) { failed(e); return new MessageCount(); }
	}

	public void setMessageCounting(boolean enabled) {
		try { m_logger.setMessageCounting(enabled); } catch (RemoteException e) { failed(e); }
	}
}
