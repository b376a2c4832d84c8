// Stand-in for a remote server's own state: one instance per host:port, shared by all connections to it.
package com.ralnoro.services.connection;

import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.portable.ObjectImpl;

public class StandInState {
    private static final Map<String, StandInState> s_states = new HashMap<String, StandInState>();

    private final String m_host;
    private final int m_port;
    private final Map<CP_ID, Point> m_points = new HashMap<CP_ID, Point>();

    protected StandInState(String host, int port) {
        m_host = host;
        m_port = port;
    }

    /** The state of the server at host:port (host names compare without case). */
    public static StandInState get(String host, int port) {
        String key = String.valueOf(host).toLowerCase(Locale.ROOT) + ":" + port;
        synchronized (s_states) {
            StandInState state = s_states.get(key);
            if (state == null) {
                state = new StandInState(host, port);
                s_states.put(key, state);
            }
            return state;
        }
    }

    /** The state of the server an object was connected to. */
    public static StandInState of(BridgeObject obj) {
        return get(obj.getHost(), obj.getPort());
    }

    public String getHost() { return m_host; }
    public int getPort() { return m_port; }

    /** The connection point of an event interface, made on first use. */
    public synchronized ConnectionPoint connectionPoint(CP_ID id) {
        Point point = m_points.get(id);
        if (point == null) {
            point = new Point();
            m_points.put(id, point);
        }
        return point;
    }

    /** Hands each sink advised for the event interface (by repository id) to the event call. */
    public <T> void fire(String repositoryId, Class<T> sinkType, Consumer<T> event) {
        Point point;
        synchronized (this) {
            point = m_points.get(CP_ID.fromRepositoryId(repositoryId));
        }
        if (point == null) {
            return;
        }
        for (org.omg.CORBA.Object sink : point.sinks()) {
            if (sinkType.isInstance(sink)) {
                event.accept(sinkType.cast(sink));
            }
        }
    }

    /** A connection point: the sinks advised under their handles. */
    private static class Point extends ObjectImpl implements ConnectionPoint {
        private final Map<Integer, org.omg.CORBA.Object> m_sinks = new LinkedHashMap<Integer, org.omg.CORBA.Object>();
        private int m_next = 1;

        public synchronized void Advise(org.omg.CORBA.Object sink, IntHolder cookie) {
            cookie.value = m_next++;
            m_sinks.put(cookie.value, sink);
        }

        public synchronized void Unadvise(int cookie) {
            if (m_sinks.remove(cookie) == null) {
                throw new org.omg.CORBA.BAD_PARAM("No sink is advised under handle " + cookie);
            }
        }

        synchronized List<org.omg.CORBA.Object> sinks() {
            return new ArrayList<org.omg.CORBA.Object>(m_sinks.values());
        }

        public String[] _ids() { return new String[] { "IDL:SASIOMDefs/ConnectionPoint:1.0" }; }
    }
}
