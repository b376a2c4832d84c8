// Stand-in for the object reference a bridge connection hands back: names the server it reaches.
package com.ralnoro.services.connection;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * The top-level object of a connection. The interface helpers narrow it to in-process stand-ins
 * (subclasses sharing its root) that keep the server's state per host:port in {@link StandInState}.
 */
public class BridgeObject extends ObjectImpl {
    private final String m_classID;
    private final String m_host;
    private final int m_port;
    private final String m_user;
    private final Object m_client;
    /** The views made of the root object, by interface, so narrowing twice gives the same view. */
    private final Map<Class<?>, Object> m_views;

    public BridgeObject(String classID, String host, int port, String user) {
        this(classID, host, port, user, null);
    }

    /** The object of a connection whose client the server knows by the token. */
    BridgeObject(String classID, String host, int port, String user, Object client) {
        m_classID = classID;
        m_host = host;
        m_port = port;
        m_user = user;
        m_client = client;
        m_views = new HashMap<Class<?>, Object>();
    }

    /** A view of the same server object. */
    protected BridgeObject(BridgeObject root) {
        m_classID = root.m_classID;
        m_host = root.m_host;
        m_port = root.m_port;
        m_user = root.m_user;
        m_client = root.m_client;
        m_views = root.m_views;
    }

    /** The user the connection was made for. */
    public String getUser() { return m_user; }

    /** The server's token for the client of this object's connection, or null. */
    Object getClient() { return m_client; }

    /** Counts a call on the server and marks the client's session as used; the server state. */
    public StandInState call() {
        StandInState state = state();
        state.call();
        if (m_client != null) {
            state.used(m_client);
        }
        return state;
    }

    public org.omg.CORBA.ORB _orb() { return org.omg.CORBA.ORB.init(); }

    /** The server state behind this object. */
    public StandInState state() { return StandInState.get(m_host, m_port); }

    /** The object as a bridge object; BAD_PARAM for anything else. */
    public static BridgeObject of(org.omg.CORBA.Object obj) {
        if (obj instanceof BridgeObject) {
            return (BridgeObject) obj;
        }
        throw new org.omg.CORBA.BAD_PARAM("Not an object of a bridge connection: " + obj);
    }

    /**
     * The narrow step of the interface helpers: the object itself when it implements the
     * interface, else the stand-in view of that interface for the server the object reaches.
     */
    public static <T> T narrow(org.omg.CORBA.Object obj, Class<T> type, Function<BridgeObject, ? extends T> maker) {
        if (obj == null || type.isInstance(obj)) {
            return type.cast(obj);
        }
        BridgeObject root = of(obj);
        synchronized (root.m_views) {
            Object view = root.m_views.get(type);
            if (view == null) {
                view = maker.apply(root);
                root.m_views.put(type, view);
            }
            return type.cast(view);
        }
    }

    public String[] _ids() { return new String[] { "IDL:" + m_classID + ":1.0" }; }

    public String toString() { return m_host + ":" + m_port + " (" + m_classID + ")"; }
}
