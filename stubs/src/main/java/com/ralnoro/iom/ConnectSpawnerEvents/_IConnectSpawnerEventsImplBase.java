// Stand-in for the connect spawner event skeleton that the project's listeners extend.
package com.ralnoro.iom.ConnectSpawnerEvents;

import org.omg.CORBA.portable.ObjectImpl;

public abstract class _IConnectSpawnerEventsImplBase extends ObjectImpl implements IConnectSpawnerEvents {
    public String[] _ids() {
        return new String[] { IConnectSpawnerEventsHelper.id() };
    }
}
