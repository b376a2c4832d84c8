// Stand-in for the server log event skeleton that the project's listeners extend.
package com.ralnoro.iom.SASIOMCommonEvents;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * Unlike a generated skeleton, there is no _invoke to dispatch requests.
 */
public abstract class _ILogEventsImplBase extends ObjectImpl implements ILogEvents {
    public String[] _ids() {
        return new String[] { ILogEventsHelper.id() };
    }
}
