// Stand-in for the IOM common administration helper: narrows to the stand-in working on the server's state.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage.iomServerNotPaused;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage.iomServerNotRunning;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage.iomServerNotStoppable;
import com.ralnoro.iom.SASIOMDefs.DateTimeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.services.connection.BridgeObject;
import com.ralnoro.services.connection.StandInState;

public abstract class IServerAdministrationHelper {
    public static IServerAdministration narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, IServerAdministration.class, Admin::new);
    }

    /** Logger of the performance records (START, STOP) a server writes around an administration call. */
    public static final String ARM = "Perf.ARM.IOM.ServerAdministration.";

    private static class Admin extends BridgeObject implements IServerAdministration {
        Admin(BridgeObject root) {
            super(root);
        }

        public void StopServer() throws iomServerNotStoppable {
            StandInState s = arm(call(), "StopServer", "START");
            if (!arm(s, "StopServer", s.stop(getUser(), false))) {
                throw new iomServerNotStoppable("The server is " + s.getState() + ".");
            }
        }

        public void DeferredStopServer() throws iomServerNotStoppable {
            StandInState s = arm(call(), "DeferredStopServer", "START");
            if (!arm(s, "DeferredStopServer", s.stop(getUser(), true))) {
                throw new iomServerNotStoppable("The server is " + s.getState() + ".");
            }
        }

        public void PauseServer() throws iomServerNotRunning {
            StandInState s = arm(call(), "PauseServer", "START");
            if (!arm(s, "PauseServer", s.pause(getUser()))) {
                throw new iomServerNotRunning("The server is " + s.getState() + ".");
            }
        }

        public void ContinueServer() throws iomServerNotPaused {
            StandInState s = arm(call(), "ContinueServer", "START");
            if (!arm(s, "ContinueServer", s.resume(getUser()))) {
                throw new iomServerNotPaused("The server is " + s.getState() + ".");
            }
        }

        /** Writes the performance record that starts an administration call. */
        private static StandInState arm(StandInState s, String call, String phase) {
            s.log(ARM + call, "INFO", phase);
            return s;
        }

        /** Writes the performance record that ends an administration call; the call's result. */
        private static boolean arm(StandInState s, String call, boolean done) {
            s.log(ARM + call, "INFO", "STOP");
            return done;
        }

        public void CacheFlush() {
            call().flushCache(getUser());
        }

        public void ResetPerformanceCounters() {
            call().resetCounters(getUser());
        }

        public void ListClients(StringSeqHolder clients, StringSeqHolder clientHosts, DateTimeSeqHolder enterTimes) {
            Object[] c = call().clients();
            clients.value = (String[]) c[0];
            clientHosts.value = (String[]) c[1];
            enterTimes.value = (long[]) c[2];
        }
    }
}
