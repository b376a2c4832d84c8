// Stand-in for the connect spawner event interface helper: its repository id (which names its connection point).
package com.ralnoro.iom.ConnectSpawnerEvents;

import com.ralnoro.iom.SASIOMDefs.CP_ID;

public abstract class IConnectSpawnerEventsHelper {
    /** "IDL:" + the interface's GUID + ":1.0". */
    public static String id() {
        return CP_ID.repositoryId("ConnectSpawnerEvents/IConnectSpawnerEvents");
    }
}
