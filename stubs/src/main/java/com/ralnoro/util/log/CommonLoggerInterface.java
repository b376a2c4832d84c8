// Stand-in for the platform's common logger interface (levels, enabled tests, message pieces).
package com.ralnoro.util.log;

public interface CommonLoggerInterface {

    boolean isDebugEnabled();
    boolean isInfoEnabled();
    boolean isWarnEnabled();
    boolean isErrorEnabled();

    void debug(Object message);
    /** Logs <code>message</code> with <code>args</code> filled into its {n} places, or appended. */
    void debug(String message, Object... args);

    void info(Object message);
    void info(String message, Object... args);

    void warn(Object message);
    void warn(String message, Object... args);

    void error(Object message);
    void error(Object message, Throwable t);
}
