// Stand-in for a server an object spawner launched (narrowed to the server's own interfaces).
package com.ralnoro.iom.ObjectSpawner;

public interface ISpawnedServer extends org.omg.CORBA.Object {
    String ServerComponentName();
}
