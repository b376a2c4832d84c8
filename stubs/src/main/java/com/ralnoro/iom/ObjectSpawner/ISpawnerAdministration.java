// Stand-in for the object spawner's administration interface.
package com.ralnoro.iom.ObjectSpawner;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface ISpawnerAdministration extends org.omg.CORBA.Object {
    /** Reads the spawner's configuration again. */
    void Refresh() throws GenericError;
}
