// Stand-in for the IOM common sessions helper: narrows to the stand-in working on the server's sessions.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.services.connection.BridgeObject;

public abstract class IServerSessionsHelper {
    public static IServerSessions narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, IServerSessions.class, Sessions::new);
    }

    private static class Sessions extends BridgeObject implements IServerSessions {
        Sessions(BridgeObject root) {
            super(root);
        }

        public void SessionList(String userFilter, UUIDSeqHolder sessionIDs, StringSeqHolder owners,
                                DoubleSeqHolder inactiveTimes) {
            Object[] s = call().sessions(userFilter);
            sessionIDs.value = (UUID[]) s[0];
            owners.value = (String[]) s[1];
            inactiveTimes.value = (double[]) s[2];
        }

        public org.omg.CORBA.Object UseSession(UUID sessionID) throws GenericError {
            call().checkSession(sessionID);
            return new Session(this, sessionID);
        }
    }

    /** A session's object. */
    static class Session extends BridgeObject implements ISessionAdministration {
        private final UUID m_id;

        Session(BridgeObject root, UUID id) {
            super(root);
            m_id = id;
        }

        public void EndSession() throws GenericError {
            call().checkSession(m_id);
            state().endSession(m_id);
        }
    }
}
