// Stand-in for the connect spawner's administration interface.
package com.ralnoro.iom.ConnectSpawner;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IConnectSpawnerAdministration extends org.omg.CORBA.Object {
    /** Reads the spawner's configuration again. */
    void Refresh() throws GenericError;
}
