// Stand-in for the server session event interface: what its listeners are told.
package com.ralnoro.iom.SASIOMCommonEvents;

import com.ralnoro.iom.SASIOMDefs.UUID;

public interface IServerSessionEvents extends org.omg.CORBA.Object {
    void SessionStart(UUID session_id, String owner);

    void SessionEnd(UUID session_id);
}
