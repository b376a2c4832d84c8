// Stand-in for the metadata server's server interface: its status.
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

public interface IServer extends org.omg.CORBA.Object {
    /**
     * Answers a status request: each item element asked for (state, clients) comes back with its
     * value; state is 0 running, 1 paused, 2 stopping, -1 otherwise.
     */
    void Status(String request, StringHolder status, String options) throws GenericError;
}
