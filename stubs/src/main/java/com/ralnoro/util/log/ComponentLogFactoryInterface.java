// Stand-in for the platform's interface of components whose logger factory can be set.
package com.ralnoro.util.log;

public interface ComponentLogFactoryInterface {

    void setLoggerFactory(LoggerFactoryInterface factory);

    LoggerFactoryInterface getLoggerFactory();
}
