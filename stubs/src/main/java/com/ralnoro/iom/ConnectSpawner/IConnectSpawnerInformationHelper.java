// Stand-in for the connect spawner's IConnectSpawnerInformation helper: narrows to the spawner stand-in of the connected host.
package com.ralnoro.iom.ConnectSpawner;

import com.ralnoro.services.connection.BridgeObject;

public abstract class IConnectSpawnerInformationHelper {
    public static IConnectSpawnerInformation narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, IConnectSpawnerInformation.class, ConnectSpawner::new);
    }
}
