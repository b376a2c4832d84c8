// Stand-in for the MDX server helper: narrows a connection's object to the server's MDX interface.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.services.connection.BridgeObject;

public abstract class IMDXServerHelper {
    public static IMDXServer narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, IMDXServer.class, Server::new);
    }

    /** The MDX view of a bridge server object: serves the cube file (see {@link CubeModel}). */
    private static class Server extends BridgeObject implements IMDXServer {
        Server(BridgeObject root) {
            super(root);
        }

        public ISession CreateSession(String locale) throws GenericError {
            return new MDXSession(CubeModel.load(), locale);
        }
    }
}
