// Stand-in for the object spawner's information interface: the servers it launched.
package com.ralnoro.iom.ObjectSpawner;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;

public interface ISpawnerInformation extends org.omg.CORBA.Object {
    /**
     * The running servers the spawner launched whose logical server or server component the
     * filter names ("" for all): logical servers, server components, class ids, process owners
     * and server ids, index by index.
     */
    void ListLaunchedServers(String filter, StringSeqHolder logicalServers, StringSeqHolder serverComponents,
                             UUIDSeqHolder serverClasses, StringSeqHolder processOwners, UUIDSeqHolder serverIDs)
        throws GenericError;

    /** A launched server by id; GenericError for an unknown id. */
    ISpawnedServer GetSpawnedServer(UUID serverID) throws GenericError;
}
