package com.ralnoro.services.logging;

import com.ralnoro.services.AbstractServiceComponentConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Configuration of the logging service: the priority each logging context starts with.
 *
 * @deprecated
 */
@Deprecated
public class LoggingServiceInitObject extends AbstractServiceComponentConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order is kept: setting a context again replaces its priority but keeps its first
	 * position.
	 */
	private final Map<String, String> m_priorities = new LinkedHashMap<String, String>();

	/**
	 * @param context the name of a logger.
	 * @param priority a level name: DEBUG, INFO, WARN, ERROR, FATAL or OFF.
	 */
	public void setContextPriority(String context, String priority) {
		m_priorities.put(context, priority);
	}

	/** @return the priority of each configured context, in the order they were set. */
	public Map<String, String> getContextPriorities() {
		// This is the live map, not a copy; changes made through it change the configuration.
		return m_priorities;
	}
}
