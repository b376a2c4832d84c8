// Stand-in for the platform's logger factory interface.
package com.ralnoro.util.log;

public interface LoggerFactoryInterface {
    CommonLoggerInterface getLogger(String name);
}
