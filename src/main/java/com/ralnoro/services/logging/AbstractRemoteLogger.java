package com.ralnoro.services.logging;

import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

import org.apache.log4j.Level;

/**
 * Base of the logging service's loggers: keeps the logging context and the session it logs for,
 * counts messages when asked to, and maps the level methods onto <code>log</code>.
 *
 * @deprecated
 */
@Deprecated
abstract class AbstractRemoteLogger implements RemoteLoggerInterface {

	/**
	 * Loggers are serializable through the interface they implement.
	 */
	private static final long serialVersionUID = 1L;

	/** Name of the logger. */
	protected String loggingContext;

	/** Entity key of the session, or null. */
	protected String sessionContextEntityKey;

	/** Name of the session's user, or null. */
	protected String userContextName;

	/**
	 * Logger of a remote logging service that is asked when this logger's own level is off;
	 * none is attached by this logging service.
	 */
	protected RemoteLoggerInterface remoteLogger;

	/**
	 * This is final, so getMessageCount always hands out the same object, and counts accumulate
	 * across switching counting off and on.
	 */
	private final MessageCount messageCount = new MessageCount();

	/**
	 * Off by default; until it is turned on, log calls count nothing.
	 */
	private boolean messageCounting;

	AbstractRemoteLogger(String loggingContext) throws RemoteException {
		this.loggingContext = loggingContext;
	}

	AbstractRemoteLogger(String loggingContext, SessionContextInterface sessionContext) throws RemoteException {
		this(loggingContext);
		// The session is set after loggingContext, through the same method that clears both fields
		// for a null session.
		setSessionContext(sessionContext);
	}

	/** @return whether this logger itself, without a remote logger, is enabled for the level. */
	abstract boolean isLocalLevelEnabled(int level);

	/** Counts a message of this logger: reported if the logger is enabled for its level. */
	public void log(int level, Object message) throws RemoteException {
		// The message is not written here. Only the count changes, with "reported" taken from this
		// logger's own level and never from remoteLogger.
		count(level, isLocalLevelEnabled(level));
	}

	public void log(int level, Object message, Throwable t) throws RemoteException {
		count(level, isLocalLevelEnabled(level));
	}

	/** Counts a message of another context: reported if that context is enabled for its level. */
	public void log(int level, Object message, String loggingContext) throws RemoteException {
		// Here "reported" follows the named context's level, not this logger's.
		count(level, isLevelEnabled(level, loggingContext));
	}

	public void log(int level, Object message, String loggingContext, Throwable t) throws RemoteException {
		count(level, isLevelEnabled(level, loggingContext));
	}

	private void count(int level, boolean reported) {
		if (messageCounting) {
			// The lock is needed because log may run on several threads, and the same MessageCount
			// is returned to readers.
			synchronized (messageCount) {
				messageCount.incrementCount(level, reported);
			}
		}
	}

	/**
	 * Each level method passes the log4j level value (DEBUG_INT is 10000) to log, so a subclass
	 * only has to handle log.
	 */
	public void debug(Object message) throws RemoteException { log(Level.DEBUG_INT, message); }
	public void debug(Object message, Throwable t) throws RemoteException { log(Level.DEBUG_INT, message, t); }
	public void debug(Object message, String context) throws RemoteException { log(Level.DEBUG_INT, message, context); }
	public void debug(Object message, String context, Throwable t) throws RemoteException { log(Level.DEBUG_INT, message, context, t); }

	public void info(Object message) throws RemoteException { log(Level.INFO_INT, message); }
	public void info(Object message, Throwable t) throws RemoteException { log(Level.INFO_INT, message, t); }
	public void info(Object message, String context) throws RemoteException { log(Level.INFO_INT, message, context); }
	public void info(Object message, String context, Throwable t) throws RemoteException { log(Level.INFO_INT, message, context, t); }

	public void warn(Object message) throws RemoteException { log(Level.WARN_INT, message); }
	public void warn(Object message, Throwable t) throws RemoteException { log(Level.WARN_INT, message, t); }
	public void warn(Object message, String context) throws RemoteException { log(Level.WARN_INT, message, context); }
	public void warn(Object message, String context, Throwable t) throws RemoteException { log(Level.WARN_INT, message, context, t); }

	public void error(Object message) throws RemoteException { log(Level.ERROR_INT, message); }
	public void error(Object message, Throwable t) throws RemoteException { log(Level.ERROR_INT, message, t); }
	public void error(Object message, String context) throws RemoteException { log(Level.ERROR_INT, message, context); }
	public void error(Object message, String context, Throwable t) throws RemoteException { log(Level.ERROR_INT, message, context, t); }

	public void fatal(Object message) throws RemoteException { log(Level.FATAL_INT, message); }
	public void fatal(Object message, Throwable t) throws RemoteException { log(Level.FATAL_INT, message, t); }
	public void fatal(Object message, String context) throws RemoteException { log(Level.FATAL_INT, message, context); }
	public void fatal(Object message, String context, Throwable t) throws RemoteException { log(Level.FATAL_INT, message, context, t); }

	public void setSessionContext(SessionContextInterface sessionContext) throws RemoteException {
		// A null session clears both the entity key and the user name.
		sessionContextEntityKey = (sessionContext == null) ? null : sessionContext.getEntityKey();
		userContextName = (sessionContext == null) ? null : sessionContext.getUserContextName();
	}

	public MessageCount getMessageCount() throws RemoteException {
		return messageCount;
	}

	public void setMessageCounting(boolean enabled) throws RemoteException {
		messageCounting = enabled;
	}

	public boolean isMessageCounting() throws RemoteException {
		return messageCounting;
	}

	public void destroy() throws RemoteException {
		destroyInternal();
	}

	public String getLoggingContext() throws RemoteException {
		return loggingContext;
	}
}
