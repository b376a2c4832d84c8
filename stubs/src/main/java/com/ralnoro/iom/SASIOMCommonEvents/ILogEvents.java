// Stand-in for the server log event interface: what its listeners are told.
package com.ralnoro.iom.SASIOMCommonEvents;

public interface ILogEvents extends org.omg.CORBA.Object {
    /** A record was written to the log. */
    void EventLogged(String name, String level, String[] message);
}
