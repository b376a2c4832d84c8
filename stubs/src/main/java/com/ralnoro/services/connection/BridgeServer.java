// Stand-in for the bridge library's description of a server reached over the IOM bridge protocol.
package com.ralnoro.services.connection;

public class BridgeServer extends Server {
    public BridgeServer(String classID, String host, int port) {
        super(classID, host, port);
    }
}
