package com.ralnoro.services.logging;

import com.ralnoro.services.ServiceConfigurationInterface;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The logging service: one per process. Its loggers ({@link RemoteLogger4j}) write through log4j,
 * one log4j logger per logging context.
 *
 * @deprecated
 */
@Deprecated
public class LoggingService implements LoggingServiceInterface {

	private static LoggingService s_instance;

	/** The loggers handed out without a session, by name; a name with only session loggers maps to null. */
	private final Map<String, LoggerInterface> m_loggers = new TreeMap<String, LoggerInterface>();

	private LoggingService() {
	}

	/**
	 * Returns the logging service, creating it on first use; a given configuration is applied and
	 * the service is announced to the given discovery service if that does not know it yet.
	 */
	static synchronized LoggingServiceInterface getInstance(ServiceConfigurationInterface config, DiscoveryServiceInterface ds) {
		// Created at most once; the method is synchronized on the class, so concurrent first calls
		// share one instance.
		if (s_instance == null) {
			s_instance = new LoggingService();
		}
		// A configuration is applied on every call, not just the first, so later calls can change
		// levels again.
		if (config instanceof LoggingServiceInitObject) {
			for (Map.Entry<String, String> e : ((LoggingServiceInitObject) config).getContextPriorities().entrySet()) {
				// Level.toLevel turns an empty or unknown priority into DEBUG.
				Logger.getLogger(e.getKey()).setLevel(Level.toLevel(e.getValue()));
			}
		}
		// The comparison is by identity; the service is added when the discovery service holds no
		// logging service or a different one.
		if (ds != null && ds.findService(new ServiceTemplate(new Class[] { LoggingServiceInterface.class })) != s_instance) {
			ds.addService(s_instance);
		}
		return s_instance;
	}

	public synchronized LoggerInterface getLogger(String name) throws RemoteException {
		LoggerInterface logger = m_loggers.get(name);
		// A null entry, left by a session logger, is replaced here by a logger without a session.
		if (logger == null) {
			logger = new ServiceLogger(new RemoteLogger4j(name));
			m_loggers.put(name, logger);
		}
		return logger;
	}

	/** Returns a new logger that logs for the session. */
	public synchronized LoggerInterface getLogger(String name, SessionContextInterface sc) throws RemoteException {
		if (!m_loggers.containsKey(name)) {
			// Records the name for listLoggers and getLoggerPriority, without caching a logger;
			// each session gets its own logger.
			m_loggers.put(name, null);
		}
		return new ServiceLogger(new RemoteLogger4j(name, sc));
	}

	/** @return the names of the loggers handed out, sorted. */
	public synchronized String[] listLoggers() {
		// The names come out sorted because the map is a TreeMap.
		return m_loggers.keySet().toArray(new String[0]);
	}

	public synchronized int getLoggerCount() {
		return m_loggers.size();
	}

	/** @return the effective level of a logger handed out, or null for another name. */
	public synchronized String getLoggerPriority(String loggerName) {
		if (!m_loggers.containsKey(loggerName)) {
			return null;
		}
		// This is the effective level, so a logger with no level of its own reports the level it
		// inherits.
		return Logger.getLogger(loggerName).getEffectiveLevel().toString();
	}

	/**
	 * Sets the level of a logger handed out.
	 *
	 * @return false if the name is not a logger's, the priority is no level name, or the logger
	 *         already has that level.
	 */
	public synchronized boolean changeLoggerPriority(String loggerName, String priority) {
		// Passing null as the default makes a name that is not a level come back as null instead
		// of DEBUG.
		Level level = Level.toLevel(priority, null);
		if (!m_loggers.containsKey(loggerName) || level == null) {
			return false;
		}
		Logger logger = Logger.getLogger(loggerName);
		// The comparison uses the logger's own level, not the effective one, so setting an
		// inherited level explicitly still returns true.
		if (level.equals(logger.getLevel())) {
			return false;
		}
		logger.setLevel(level);
		return true;
	}
}
