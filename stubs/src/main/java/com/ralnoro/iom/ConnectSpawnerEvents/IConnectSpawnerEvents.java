// Stand-in for the connect spawner event interface: what its listeners are told.
package com.ralnoro.iom.ConnectSpawnerEvents;

import com.ralnoro.iom.SASIOMDefs.UUID;

public interface IConnectSpawnerEvents extends org.omg.CORBA.Object {
    void ServerStart(UUID serverID);

    void ServerEnd(UUID serverID);
}
