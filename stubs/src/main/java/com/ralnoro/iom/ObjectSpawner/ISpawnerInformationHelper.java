// Stand-in for the object spawner's ISpawnerInformation helper: narrows to the spawner stand-in of the connected host.
package com.ralnoro.iom.ObjectSpawner;

import com.ralnoro.services.connection.BridgeObject;

public abstract class ISpawnerInformationHelper {
    public static ISpawnerInformation narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, ISpawnerInformation.class, Spawner::new);
    }
}
