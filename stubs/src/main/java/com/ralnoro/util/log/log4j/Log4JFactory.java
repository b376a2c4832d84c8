// Stand-in for the platform's log4j logger factory: common loggers over org.apache.log4j.
package com.ralnoro.util.log.log4j;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;

public class Log4JFactory implements LoggerFactoryInterface {

    public CommonLoggerInterface getLogger(String name) {
        return new Log4JLogger(Logger.getLogger(name));
    }

    /** Serializable by name: a deserialized logger is the log4j logger of the same name. */
    private static final class Log4JLogger implements CommonLoggerInterface, Serializable {
        private static final long serialVersionUID = 1L;
        private final transient Logger logger;
        private final String name;

        Log4JLogger(Logger logger) {
            this.logger = logger;
            this.name = logger.getName();
        }

        private Object readResolve() {
            return new Log4JLogger(Logger.getLogger(name));
        }

        private static String join(String message, Object[] args) {
            if (args == null || args.length == 0)
                return message;
            if (message != null && message.contains("{0}"))
                return MessageFormat.format(message, args);
            StringBuilder sb = new StringBuilder(String.valueOf(message));
            for (Object a : args)
                sb.append(' ').append(a);
            return sb.toString();
        }

        private void log(Level level, String message, Object[] args) {
            if (logger.isEnabledFor(level))
                logger.log(level, join(message, args));
        }

        public boolean isDebugEnabled() { return logger.isDebugEnabled(); }
        public boolean isInfoEnabled() { return logger.isInfoEnabled(); }
        public boolean isWarnEnabled() { return logger.isEnabledFor(Level.WARN); }
        public boolean isErrorEnabled() { return logger.isEnabledFor(Level.ERROR); }

        public void debug(Object message) { logger.debug(message); }
        public void debug(String message, Object... args) { log(Level.DEBUG, message, args); }

        public void info(Object message) { logger.info(message); }
        public void info(String message, Object... args) { log(Level.INFO, message, args); }

        public void warn(Object message) { logger.warn(message); }
        public void warn(String message, Object... args) { log(Level.WARN, message, args); }

        public void error(Object message) { logger.error(message); }
        public void error(Object message, Throwable t) { logger.error(message, t); }
    }
}
