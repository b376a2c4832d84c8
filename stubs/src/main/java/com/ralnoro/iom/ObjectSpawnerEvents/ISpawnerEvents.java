// Stand-in for the object spawner event interface: what its listeners are told.
package com.ralnoro.iom.ObjectSpawnerEvents;

import com.ralnoro.iom.SASIOMDefs.UUID;

public interface ISpawnerEvents extends org.omg.CORBA.Object {
    void ServerStart(UUID serverID);

    void ServerEnd(UUID serverID);
}
