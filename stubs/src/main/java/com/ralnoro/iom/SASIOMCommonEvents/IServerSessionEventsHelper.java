// Stand-in for the server session event interface helper: its repository id (which names its connection point).
package com.ralnoro.iom.SASIOMCommonEvents;

import com.ralnoro.iom.SASIOMDefs.CP_ID;

public abstract class IServerSessionEventsHelper {
    /** "IDL:" + the interface's GUID + ":1.0". */
    public static String id() {
        return CP_ID.repositoryId("SASIOMCommonEvents/IServerSessionEvents");
    }
}
