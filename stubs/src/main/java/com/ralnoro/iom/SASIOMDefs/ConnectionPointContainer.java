// Stand-in for the IOM definitions' connection point container: an object that raises events.
package com.ralnoro.iom.SASIOMDefs;

public interface ConnectionPointContainer extends org.omg.CORBA.Object {
    /** Gives the connection point of the event interface with the id; BAD_PARAM when there is none. */
    void FindConnectionPoint(CP_ID id, ConnectionPointHolder point);
}
