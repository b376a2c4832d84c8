// Stand-in for the server session event skeleton that the project's listeners extend.
package com.ralnoro.iom.SASIOMCommonEvents;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * Unlike a generated skeleton, there is no _invoke to dispatch requests.
 */
public abstract class _IServerSessionEventsImplBase extends ObjectImpl implements IServerSessionEvents {
    public String[] _ids() {
        return new String[] { IServerSessionEventsHelper.id() };
    }
}
