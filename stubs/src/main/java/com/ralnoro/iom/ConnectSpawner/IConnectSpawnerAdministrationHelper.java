// Stand-in for the connect spawner's IConnectSpawnerAdministration helper: narrows to the spawner stand-in of the connected host.
package com.ralnoro.iom.ConnectSpawner;

import com.ralnoro.services.connection.BridgeObject;

public abstract class IConnectSpawnerAdministrationHelper {
    public static IConnectSpawnerAdministration narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, IConnectSpawnerAdministration.class, ConnectSpawner::new);
    }
}
