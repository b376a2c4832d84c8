// Stand-in for the platform's logger repository: loggers by name, over java.util.logging by default.
package com.ralnoro.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerRepository {
    private LoggerRepository() {
    }

    /** @param factory the factory to make the logger, or null for a java.util.logging logger */
    public static CommonLoggerInterface getLogger(String name, LoggerFactoryInterface factory) {
        if (factory != null) {
            return factory.getLogger(name);
        }
        final Logger logger = Logger.getLogger(name);
        return new CommonLoggerInterface() {
            public boolean isErrorEnabled() {
                return logger.isLoggable(Level.SEVERE);
            }

            public void error(Object message) {
                logger.severe(String.valueOf(message));
            }
        };
    }
}
