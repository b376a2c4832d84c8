// Stand-in for the metadata server's server interface helper: narrows to the stand-in reporting the server's state.
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.services.connection.BridgeObject;
import com.ralnoro.services.connection.StandInState;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public abstract class IServerHelper {
    public static IServer narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, IServer.class, MetadataServer::new);
    }

    private static class MetadataServer extends BridgeObject implements IServer {
        MetadataServer(BridgeObject root) {
            super(root);
        }

        public void Status(String request, StringHolder status, String options) throws GenericError {
            StandInState state = call();
            Element root;
            try {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(request))).getDocumentElement();
            } catch (Exception e) {
                throw new GenericError("The status request is not XML: " + e.getMessage());
            }
            StringBuilder reply = new StringBuilder();
            if (root.getFirstChild() instanceof Element) {
                reply.append('<').append(root.getNodeName()).append('>');
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        item(reply, n.getNodeName(), state);
                    }
                }
                reply.append("</").append(root.getNodeName()).append('>');
            } else {
                item(reply, root.getNodeName(), state);
            }
            status.value = reply.toString();
        }

        private static void item(StringBuilder reply, String name, StandInState state) throws GenericError {
            String value;
            if (name.equalsIgnoreCase("state")) {
                String s = state.getState();
                value = StandInState.RUNNING.equals(s) ? "0" : StandInState.PAUSED.equals(s) ? "1"
                    : StandInState.DEFERRED_STOP.equals(s) ? "2" : "-1";
            } else if (name.equalsIgnoreCase("clients")) {
                value = String.valueOf(((String[]) state.clients()[0]).length);
            } else {
                throw new GenericError("Unknown status item " + name + ".");
            }
            reply.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
        }
    }
}
