// Stand-in for the object spawner's administration interface, second version.
package com.ralnoro.iom.ObjectSpawner;

import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration_1_1Package.ApplicationServerNameNotFound;
import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration_1_1Package.ObjectSpawnerNoValidServers;
import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface ISpawnerAdministration_1_1 extends ISpawnerAdministration {
    /** Reads the configuration of one application server again. */
    void RefreshApplicationServer(String name, boolean refreshServers)
        throws ApplicationServerNameNotFound, ObjectSpawnerNoValidServers, GenericError;
}
