// Stand-in for the platform's logger factory interface: makes the logger for a name.
package com.ralnoro.util.log;

public interface LoggerFactoryInterface {

    CommonLoggerInterface getLogger(String name);
}
