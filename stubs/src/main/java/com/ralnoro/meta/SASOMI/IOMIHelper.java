// Stand-in for the metadata server's object interface helper: narrows to the stand-in serving the repository file.
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.services.connection.BridgeObject;
import com.ralnoro.services.connection.RepositoryFile;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Element;

public abstract class IOMIHelper {
    public static IOMI narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, IOMI.class, OMI::new);
    }

    /** Lists the Repository elements of the metadata repository file (-Dralnoro.metadata.repository). */
    private static class OMI extends BridgeObject implements IOMI {
        OMI(BridgeObject root) {
            super(root);
        }

        public void GetRepositories(StringHolder repositories, int flags, String options) throws GenericError {
            call();
            RepositoryFile repos = RepositoryFile.current();
            if (repos == null) {
                throw new GenericError("The metadata server has no repository file (" + RepositoryFile.PROPERTY + ").");
            }
            StringBuilder xml = new StringBuilder("<Repositories>");
            for (Element r : repos.repositories()) {
                String desc = r.hasAttribute("Description") ? r.getAttribute("Description") : r.getAttribute("Desc");
                xml.append("<Repository Id=\"").append(escape(r.getAttribute("Id")))
                   .append("\" Name=\"").append(escape(r.getAttribute("Name")))
                   .append("\" Desc=\"").append(escape(desc)).append("\"/>");
            }
            repositories.value = xml.append("</Repositories>").toString();
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
