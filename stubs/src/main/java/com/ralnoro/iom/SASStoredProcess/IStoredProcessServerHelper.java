// Stand-in for the stored process server helper: narrows to the stand-in of the connected server.
package com.ralnoro.iom.SASStoredProcess;

import com.ralnoro.services.connection.BridgeObject;

public abstract class IStoredProcessServerHelper {
    public static IStoredProcessServer narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, IStoredProcessServer.class, StoredProcessServer::new);
    }

    private static class StoredProcessServer extends BridgeObject implements IStoredProcessServer {
        StoredProcessServer(BridgeObject root) {
            super(root);
        }

        /** The connection's workspace on this server. */
        public org.omg.CORBA.Object ServerWorkSpace() {
            call();
            return new BridgeObject(this) { };
        }
    }
}
