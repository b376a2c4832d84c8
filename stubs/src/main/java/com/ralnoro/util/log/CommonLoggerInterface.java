// Stand-in for the platform's logger interface.
package com.ralnoro.util.log;

public interface CommonLoggerInterface {
    boolean isErrorEnabled();

    void error(Object message);
}
