// Stand-in for a connection handed out by a connection factory.
package com.ralnoro.services.connection;

public interface ConnectionInterface {
    /** The server's top-level object. */
    org.omg.CORBA.Object getObject();

    void close();
}
