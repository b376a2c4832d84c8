// Stand-in for the object spawner's exception: no application server of that name is defined.
package com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration_1_1Package;

public final class ApplicationServerNameNotFound extends org.omg.CORBA.UserException {
    public ApplicationServerNameNotFound(String reason) {
        super(reason);
    }
}
