// Stand-in for the IOM definitions' connection point: where event sinks are registered.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.IntHolder;

public interface ConnectionPoint extends org.omg.CORBA.Object {
    /** Registers the sink; the handle comes back in cookie. */
    void Advise(org.omg.CORBA.Object sink, IntHolder cookie);

    /** Removes the sink registered under the handle. */
    void Unadvise(int cookie);
}
