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

    private static class Admin extends BridgeObject implements IServerAdministration {
        Admin(BridgeObject root) {
            super(root);
        }

        public void StopServer() throws iomServerNotStoppable {
            StandInState s = call();
            if (!s.stop(getUser(), false)) {
                throw new iomServerNotStoppable("The server is " + s.getState() + ".");
            }
        }

        public void DeferredStopServer() throws iomServerNotStoppable {
            StandInState s = call();
            if (!s.stop(getUser(), true)) {
                throw new iomServerNotStoppable("The server is " + s.getState() + ".");
            }
        }

        public void PauseServer() throws iomServerNotRunning {
            StandInState s = call();
            if (!s.pause(getUser())) {
                throw new iomServerNotRunning("The server is " + s.getState() + ".");
            }
        }

        public void ContinueServer() throws iomServerNotPaused {
            StandInState s = call();
            if (!s.resume(getUser())) {
                throw new iomServerNotPaused("The server is " + s.getState() + ".");
            }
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
