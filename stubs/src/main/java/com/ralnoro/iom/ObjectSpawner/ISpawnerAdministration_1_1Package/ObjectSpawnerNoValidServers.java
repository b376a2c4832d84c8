// Stand-in for the object spawner's exception: the application server has no server the spawner can launch.
package com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration_1_1Package;

public final class ObjectSpawnerNoValidServers extends org.omg.CORBA.UserException {
    public ObjectSpawnerNoValidServers(String reason) {
        super(reason);
    }
}
