// Stand-in for the object spawner's ISpawnerAdministration_1_1 helper: narrows to the spawner stand-in of the connected host.
package com.ralnoro.iom.ObjectSpawner;

import com.ralnoro.services.connection.BridgeObject;

public abstract class ISpawnerAdministration_1_1Helper {
    public static ISpawnerAdministration_1_1 narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, ISpawnerAdministration_1_1.class, Spawner::new);
    }
}
