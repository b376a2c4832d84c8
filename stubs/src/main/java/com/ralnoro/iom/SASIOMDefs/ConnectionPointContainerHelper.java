// Stand-in for the IOM definitions' ConnectionPointContainer helper: narrows to the server's event points.
package com.ralnoro.iom.SASIOMDefs;

import com.ralnoro.services.connection.BridgeObject;

public abstract class ConnectionPointContainerHelper {
    public static ConnectionPointContainer narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, ConnectionPointContainer.class, Container::new);
    }

    private static class Container extends BridgeObject implements ConnectionPointContainer {
        Container(BridgeObject root) {
            super(root);
        }

        public void FindConnectionPoint(CP_ID id, ConnectionPointHolder point) {
            point.value = state().connectionPoint(id, this);
        }
    }
}
