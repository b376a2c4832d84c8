// Stand-in for the connect spawner's information interface: the servers it launched.
package com.ralnoro.iom.ConnectSpawner;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;

public interface IConnectSpawnerInformation extends org.omg.CORBA.Object {
    /**
     * The running servers the spawner launched whose server component the filter names ("" for
     * all): server components, class ids, process owners ("user!clienthost") and server ids.
     */
    void ListLaunchedServers(String filter, StringSeqHolder serverComponents, UUIDSeqHolder serverClasses,
                             StringSeqHolder processOwners, UUIDSeqHolder serverIDs) throws GenericError;
}
