// Stand-in for the object spawner event skeleton that the project's listeners extend.
package com.ralnoro.iom.ObjectSpawnerEvents;

import org.omg.CORBA.portable.ObjectImpl;

public abstract class _ISpawnerEventsImplBase extends ObjectImpl implements ISpawnerEvents {
    public String[] _ids() {
        return new String[] { ISpawnerEventsHelper.id() };
    }
}
