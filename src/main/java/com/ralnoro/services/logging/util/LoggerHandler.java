package com.ralnoro.services.logging.util;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.net.util.VerySimpleFormatter;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A <code>LoggerHandler</code> is a <code>java.util.logging.Handler</code>
 * that forwards log records to a service logger.
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public class LoggerHandler extends Handler {
    /**
     * Creates a new logger handler.
     *
     * @param logger the service logger.
     */
    public LoggerHandler(LoggerInterface logger)
    {
        // Uses a VerySimpleFormatter built with false and no logging context, so records go
        // straight to the given logger.
        this(logger, new VerySimpleFormatter(false), null);
    }

    /**
     * Creates a new logger handler.
     *
     * @param logger the service logger.
     * @param formatter a formatter.
     */
    public LoggerHandler(LoggerInterface logger, Formatter formatter)
    {
        this(logger, formatter, null);
    }

    /**
     * Creates a new logger handler.
     *
     * @param logger the service logger.
     * @param formatter a formatter.
     * @param loggingContext an optional logging context.
     */
    public LoggerHandler(LoggerInterface logger, Formatter formatter, String loggingContext)
    {
        // A null logger is rejected here because publish and getLogger dereference it with no
        // further check.
        if (logger == null) {
            String msg = RB.getStringResource("LoggerHandler.exceptionNullLogger.txt");
            throw new IllegalArgumentException(msg);
        }
        this.logger = logger;
        setFormatter(formatter);
        setLoggingContext(loggingContext);
        // The context is set before this call, so the initial level may come from the context's
        // logger, not the one passed in.
        LoggerInterface myLogger = getLogger();
        int priority = myLogger.getPriority();
        // The level starts as the logger's priority mapped back to a Level, so it is always one of
        // OFF, SEVERE, WARNING, INFO or FINEST.
        level = toLevel(priority);
    }

    /**
     * Closes this handler.
     */
    public synchronized void close()
    {
        // A second close throws IllegalStateException, because the closed flag is checked before
        // it is set.
        checkState();
        closed = true;
    }

    /**
     * Flushes this handler; nothing is buffered, so this only checks that
     * the handler is still open.
     */
    public synchronized void flush()
    {
        checkState();
    }

    /**
     * Formats a log record and forwards it to the service logger.
     *
     * @param logRecord a log record.
     */
    public synchronized void publish(LogRecord logRecord)
    {
        checkState();
        // isLoggable is the inherited Handler check, which compares the record level with getLevel
        // below.
        if (!isLoggable(logRecord)) return;
        Level level = logRecord.getLevel();
        int priority = toPriority(level);
        Formatter formatter = getFormatter();
        String message = formatter.format(logRecord);
        // A null context sends the message without one; otherwise the context goes along as the
        // third argument.
        if (loggingContext == null) logger.log(priority, message);
        else logger.log(priority, message, loggingContext);
    }

    /**
     * Sets the log level.
     *
     * @param level a log level.
     */
    public synchronized void setLevel(Level level)
    {
        if (level == null) {
            String msg = RB.getStringResource("LoggerHandler.exceptionNullLevel.txt");
            throw new IllegalArgumentException(msg);
        }
        // The level is rounded through the priority scale, so for example FINE becomes priority
        // 10000 and is then stored as FINEST.
        int priority = toPriority(level);
        Level mappedLevel = toLevel(priority);
        this.level = mappedLevel;
        LoggerInterface myLogger = getLogger();
        // The priority is set on the context's logger when one is found, else on the logger given
        // to the constructor.
        myLogger.setPriority(priority);
    }

    /**
     * Gets the log level.
     *
     * @return a log level.
     */
    public synchronized Level getLevel()
    {
        return level;
    }

    /**
     * Sets the formatter.
     *
     * @param newFormatter the formatter.
     */
    public synchronized void setFormatter(Formatter newFormatter)
    {
        if (newFormatter == null) {
            String msg = RB.getStringResource("LoggerHandler.exceptionNullFormatter.txt");
            throw new IllegalArgumentException(msg);
        }
        formatter = newFormatter;
    }

    /**
     * Gets the formatter.
     *
     * @return the formatter.
     */
    public synchronized Formatter getFormatter()
    {
        return formatter;
    }

    /**
     * Sets the optional logging context.
     *
     * @param loggingContext a logging context.
     */
    public synchronized void setLoggingContext(String loggingContext)
    {
        this.loggingContext = loggingContext;
    }

    /**
     * Gets the optional logging context.
     *
     * @return a logging context.
     */
    public synchronized String getLoggingContext()
    {
        return loggingContext;
    }

    /**
     * These thresholds come from the standard Level values, so the mappings below follow
     * java.util.logging's ordering.
     */
    private static final int offLevel = Level.OFF.intValue();
    private static final int severeLevel = Level.SEVERE.intValue();
    private static final int warnLevel = Level.WARNING.intValue();
    private static final int infoLevel = Level.INFO.intValue();

    /**
     * Maps a Level onto a coarse priority scale with steps of 10000, rounding down, e.g. CONFIG
     * falls below INFO and gives 10000.
     */
    private static int toPriority(Level level) {
        int intLevel = level.intValue();
        if (intLevel >= offLevel) return Integer.MAX_VALUE;
        if (intLevel >= severeLevel) return 40000;
        if (intLevel >= warnLevel) return 30000;
        if (intLevel >= infoLevel) return 20000;
        return 10000;
    }

    /**
     * Inverse of toPriority for the values it produces; any other number is rounded down to the
     * nearest step, so 25000 gives INFO.
     */
    private static Level toLevel(int priority) {
        if (priority == Integer.MAX_VALUE) return Level.OFF;
        if (priority >= 40000 /*severe*/) return Level.SEVERE;
        if (priority >= 30000 /*warn*/) return Level.WARNING;
        if (priority >= 20000 /*info*/) return Level.INFO;
        return Level.FINEST;
    }

    private void checkState() {
        if (closed) throw new IllegalStateException();
    }

    /**
     * Looks up the logger for the current context and falls back to the constructor's logger on
     * any failure, so a missing service never breaks the caller.
     */
    private LoggerInterface getLogger() {
        if (loggingContext == null) return logger;
        try {
            LoggingServiceInterface loggingSvc = getLoggingService();
            LoggerInterface myLogger = loggingSvc.getLogger(loggingContext);
            return myLogger;
        }
        catch (Exception e) {
            return logger;
        }
    }

    /**
     * The logging service is found once through discovery and cached for every handler; the lock
     * is on the class, so the first lookup is serialized.
     */
    private static synchronized LoggingServiceInterface getLoggingService() throws Exception {
        if (loggingService == null) {
            DiscoveryServiceInterface discoService = DiscoveryService.defaultInstance();
            Class[] desiredCapabilities = { LoggingServiceInterface.class };
            ServiceTemplate serviceTemplate = new ServiceTemplate(desiredCapabilities, null);
            loggingService = (LoggingServiceInterface) discoService.findService(serviceTemplate);
        }
        return loggingService;
    }

    private static LoggingServiceInterface loggingService;
    private LoggerInterface logger;
    private Formatter formatter;
    private String loggingContext;
    private Level level;
    private boolean closed;
}
