// Stand-in for the IOM common sessions interface of a server.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;

public interface IServerSessions extends org.omg.CORBA.Object {
    /** The sessions of the users the filter names ("" for all): ids, owners, seconds inactive. */
    void SessionList(String userFilter, UUIDSeqHolder sessionIDs, StringSeqHolder owners, DoubleSeqHolder inactiveTimes)
        throws GenericError;

    /** The session's object (narrowed to ISessionAdministration); GenericError for an unknown id. */
    org.omg.CORBA.Object UseSession(UUID sessionID) throws GenericError;
}
