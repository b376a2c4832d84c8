// Stand-in for the connection factory's failure exception.
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends Exception {
    public ConnectionFactoryException(String msg) { super(msg); }
    public ConnectionFactoryException(String msg, Throwable cause) { super(msg, cause); }
}
