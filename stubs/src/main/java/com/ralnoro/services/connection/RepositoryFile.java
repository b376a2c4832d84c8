// Stand-in for what the bridge servers know of their configuration: the metadata repository file named by -Dralnoro.metadata.repository.
package com.ralnoro.services.connection;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The repository file: root Metadata, Repository elements holding metadata objects as elements
 * named by type (attributes Id, Name, ...); associations are child elements holding ObjectRef
 * elements (Id) or inline objects. Read again when the file changes.
 */
public final class RepositoryFile {
    /** The system property naming the file. */
    public static final String PROPERTY = "ralnoro.metadata.repository";

    private static RepositoryFile s_current;

    private final String m_path;
    private final long m_modified;
    private final Document m_doc;

    private RepositoryFile(File file) throws Exception {
        m_path = file.getAbsolutePath();
        m_modified = file.lastModified();
        m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    /** The file the property names, or null when it is unset or cannot be read. */
    public static synchronized RepositoryFile current() {
        String path = System.getProperty(PROPERTY);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (s_current == null || !s_current.m_path.equals(file.getAbsolutePath()) || s_current.m_modified != file.lastModified()) {
            try {
                s_current = new RepositoryFile(file);
            } catch (Exception e) {
                return null;
            }
        }
        return s_current;
    }

    /** The Repository elements. */
    public List<Element> repositories() {
        List<Element> list = new ArrayList<Element>();
        for (Node n = m_doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals("Repository")) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** Every object element of a type, wherever it is written. */
    public List<Element> byType(String type) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = m_doc.getElementsByTagName(type);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /** The first object of a type with the attribute value (case-insensitive), or null. */
    public Element find(String type, String attribute, String value) {
        for (Element e : byType(type)) {
            if (value != null && value.equalsIgnoreCase(e.getAttribute(attribute))) {
                return e;
            }
        }
        return null;
    }

    /**
     * The objects of a type associated with an object: written inline or referenced in the
     * object's associations, or referencing / holding the object in theirs.
     */
    public List<Element> related(Element obj, String type) {
        Set<Element> found = new LinkedHashSet<Element>();
        String id = obj.getAttribute("Id");
        for (Element assoc : children(obj)) {
            for (Element member : children(assoc)) {
                if (member.getNodeName().equals("ObjectRef")) {
                    Element target = find(type, "Id", member.getAttribute("Id"));
                    if (target != null) {
                        found.add(target);
                    }
                } else if (member.getNodeName().equals(type)) {
                    found.add(member);
                }
            }
        }
        for (Element other : byType(type)) {
            for (Element assoc : children(other)) {
                for (Element member : children(assoc)) {
                    if (member == obj || (id.length() > 0 && member.getNodeName().equals("ObjectRef")
                                          && id.equals(member.getAttribute("Id")))) {
                        found.add(other);
                    }
                }
            }
            // An object written inline in another's association belongs to it.
            Node parent = obj.getParentNode();
            if (parent != null && parent.getParentNode() == other) {
                found.add(other);
            }
        }
        return new ArrayList<Element>(found);
    }

    /** The ServerComponent that has a TCPIPConnection on host:port, or null. */
    public Element componentAt(String host, int port) {
        for (Element conn : byType("TCPIPConnection")) {
            if (String.valueOf(port).equals(conn.getAttribute("Port").trim()) && sameHost(host, conn.getAttribute("HostName"))) {
                List<Element> components = related(conn, "ServerComponent");
                if (!components.isEmpty()) {
                    return components.get(0);
                }
            }
        }
        return null;
    }

    /** The bridge servers (class id, host, port) of a logical server, by name. */
    public List<Server> logicalServerServers(String name) {
        List<Server> servers = new ArrayList<Server>();
        Element logical = find("LogicalServer", "Name", name);
        if (logical == null) {
            return servers;
        }
        for (Element component : related(logical, "ServerComponent")) {
            String classID = component.getAttribute("ClassIdentifier");
            if (classID.length() == 0) {
                classID = logical.getAttribute("ClassIdentifier");
            }
            for (Element conn : related(component, "TCPIPConnection")) {
                String protocol = conn.getAttribute("ApplicationProtocol");
                if (protocol.length() == 0 || protocol.equalsIgnoreCase("Bridge")) {
                    try {
                        servers.add(new BridgeServer(classID, conn.getAttribute("HostName"),
                                                     Integer.parseInt(conn.getAttribute("Port").trim())));
                    } catch (NumberFormatException e) {
                        // a connection without a port cannot be reached
                    }
                }
            }
        }
        return servers;
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** Whether two host names name the same machine (loopback names all name this one). */
    public static boolean sameHost(String a, String b) {
        return canonicalHost(a).equals(canonicalHost(b));
    }

    /** A host's key: "localhost" for loopback names, else the lower-case name. */
    public static String canonicalHost(String host) {
        if (host == null || host.length() == 0) {
            return "localhost";
        }
        String h = host.trim().toLowerCase(java.util.Locale.ROOT);
        if (h.equals("localhost") || h.startsWith("127.") || h.equals("::1")) {
            return "localhost";
        }
        try {
            InetAddress addr = InetAddress.getByName(h);
            if (addr.isLoopbackAddress() || addr.equals(InetAddress.getLocalHost())) {
                return "localhost";
            }
        } catch (Exception e) {
            // unresolvable names stay as written
        }
        return h;
    }
}
