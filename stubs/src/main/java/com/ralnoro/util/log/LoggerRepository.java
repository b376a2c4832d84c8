// Stand-in for the platform's logger repository: loggers by name from a factory (log4j by default).
package com.ralnoro.util.log;

import com.ralnoro.util.log.log4j.Log4JFactory;

public final class LoggerRepository {

    private static final LoggerFactoryInterface DEFAULT_FACTORY = new Log4JFactory();

    private LoggerRepository() {
    }

    /** @param factory the factory to use; null takes the default (log4j) factory */
    public static CommonLoggerInterface getLogger(String name, LoggerFactoryInterface factory) {
        return (factory != null ? factory : DEFAULT_FACTORY).getLogger(name);
    }
}
