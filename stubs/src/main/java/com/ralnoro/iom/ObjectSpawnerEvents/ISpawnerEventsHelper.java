// Stand-in for the object spawner event interface helper: its repository id (which names its connection point).
package com.ralnoro.iom.ObjectSpawnerEvents;

import com.ralnoro.iom.SASIOMDefs.CP_ID;

public abstract class ISpawnerEventsHelper {
    /** "IDL:" + the interface's GUID + ":1.0". */
    public static String id() {
        return CP_ID.repositoryId("ObjectSpawnerEvents/ISpawnerEvents");
    }
}
