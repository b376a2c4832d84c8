// Stand-in for the object spawner's ISpawnerAdministration helper: narrows to the spawner stand-in of the connected host.
package com.ralnoro.iom.ObjectSpawner;

import com.ralnoro.services.connection.BridgeObject;

public abstract class ISpawnerAdministrationHelper {
    public static ISpawnerAdministration narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, ISpawnerAdministration.class, Spawner::new);
    }
}
