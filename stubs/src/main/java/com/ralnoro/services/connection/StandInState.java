// Stand-in for a remote server's own state: one instance per host:port, shared by all connections to it.
package com.ralnoro.services.connection;

import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.UUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * What a server keeps while it runs: its state (Running, Paused, DeferredStop, Stopped), its
 * clients and sessions, its log, its options by category, the processes it launched (for a
 * spawner's host), and the event connection points its listeners advise (per connection: the
 * sinks advised through a connection go when it closes).
 */
public class StandInState {
    public static final String RUNNING = "Running", PAUSED = "Paused", DEFERRED_STOP = "DeferredStop",
        STOPPED = "Stopped";
    /** Log levels in rising order. */
    public static final List<String> LEVELS = Arrays.asList("TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL");
    /** Class ids of servers a connect spawner launches. */
    private static final String CONNECT = "028e4060-d545-11d5-880d-aa0004006d06";
    /** Class ids of servers an object spawner launches. */
    private static final List<String> SPAWNED = Arrays.asList("440196d4-90f0-11d0-9f41-00a024bb830c",
        "15931e31-667f-11d5-8804-00c04f35ac8c", "620963ee-32bf-4128-bf5f-4b0df8ff90eb",
        "b379c9c1-89e0-4e72-ba43-6a416899b5dd", "94d98cd0-56c5-40a3-a140-49d21d17bdce",
        "510a5f10-8e07-44ac-942b-efb5a4782a39", CONNECT);

    private static final Map<String, StandInState> s_states = new LinkedHashMap<String, StandInState>();

    private final String m_host;
    private final int m_port;
    private final long m_started = System.currentTimeMillis();
    private String m_classID;
    private String m_state = RUNNING;
    /** The connection points by event interface and the client whose connection found them. */
    private final Map<List<Object>, Point> m_points = new LinkedHashMap<List<Object>, Point>();
    private final List<Client> m_clients = new ArrayList<Client>();
    private final Map<UUID, Session> m_sessions = new LinkedHashMap<UUID, Session>();
    private final List<Record> m_log = new ArrayList<Record>();
    private final Map<String, Map<String, Option>> m_options = new LinkedHashMap<String, Map<String, Option>>();
    private int m_calls;
    private int m_cachedCredentials;
    private Launch m_launch;
    /** The user who asked for a deferred stop. */
    private String m_stopper;

    protected StandInState(String host, int port) {
        m_host = host;
        m_port = port;
        Map<String, Option> loggers = new LinkedHashMap<String, Option>();
        loggers.put("IOM", new Option("Level of the server's own messages", true, "INFO"));
        m_options.put("Loggers", loggers);
    }

    /** The state of the server at host:port (loopback names all name this machine). */
    public static StandInState get(String host, int port) {
        String key = RepositoryFile.canonicalHost(host) + ":" + port;
        synchronized (s_states) {
            StandInState state = s_states.get(key);
            if (state == null) {
                state = new StandInState(host, port);
                s_states.put(key, state);
            }
            return state;
        }
    }

    /** The servers on the host that the current repository file defines (all when there is none). */
    private static List<StandInState> onHost(String host) {
        List<StandInState> list = new ArrayList<StandInState>();
        String h = RepositoryFile.canonicalHost(host);
        RepositoryFile repos = RepositoryFile.current();
        synchronized (s_states) {
            for (StandInState s : s_states.values()) {
                if (RepositoryFile.canonicalHost(s.m_host).equals(h) && (repos == null || repos.componentAt(s.m_host, s.m_port) != null)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    public String getHost() { return m_host; }
    public int getPort() { return m_port; }
    public synchronized String getState() { return m_state; }

    // ---- clients and sessions -------------------------------------------------------------

    /**
     * A client connects: refused when the server is stopped; a server of a spawned kind counts
     * as launched by its host's spawner the first time.
     */
    synchronized Object connect(String classID, String user) throws ConnectionFactoryException {
        if (STOPPED.equals(m_state) || DEFERRED_STOP.equals(m_state)) {
            throw new ConnectionFactoryException("The server at " + m_host + ":" + m_port + " is " + m_state
                                                 + " and accepts no connections.");
        }
        if (m_classID == null && classID != null && !classID.startsWith("00000000")) {
            m_classID = classID;
        }
        Client client = new Client(user);
        m_clients.add(client);
        log("IOM.Client", "INFO", "New client connection for user " + user + ".");
        if (m_launch == null && m_classID != null && SPAWNED.contains(m_classID.toLowerCase())) {
            launch(user);
        }
        startSession(client);
        return client;
    }

    /**
     * The client leaves; its session ends, and a deferred stop completes when the last client of
     * another user than the one who asked for it has left (between the START and STOP performance records of the server's stop).
     */
    void disconnect(Object token) {
        Client client = (Client) token;
        boolean stop;
        synchronized (this) {
            if (!m_clients.remove(client)) {
                return;
            }
            m_points.keySet().removeIf(key -> key.get(1) == client);
            log("IOM.Client", "INFO", "Client connection for user " + client.m_user + " closed.");
            stop = DEFERRED_STOP.equals(m_state) && others(m_stopper) == 0;
        }
        if (client.m_session != null) {
            endSession(client.m_session.m_id);
        }
        if (stop) {
            log("Perf.ARM.IOM.Server.Stop", "INFO", "START");
            stopped();
            log("Perf.ARM.IOM.Server.Stop", "INFO", "STOP");
        }
    }

    /** Each client works in a session of its own; the session listeners are told. */
    private void startSession(Client client) {
        client.m_session = new Session(newUUID(), client.m_user);
        final UUID id = client.m_session.m_id;
        m_sessions.put(id, client.m_session);
        log("IOM.Session", "INFO", "Session " + uuidText(id) + " started for user " + client.m_user + ".");
        final String owner = client.m_user;
        fireOn(this, "SASIOMCommonEvents/IServerSessionEvents", com.ralnoro.iom.SASIOMCommonEvents.IServerSessionEvents.class,
               s -> s.SessionStart(id, owner));
    }

    /** Marks a client's session as used now. */
    public synchronized void used(Object token) {
        Session s = ((Client) token).m_session;
        if (s != null) {
            s.m_used = System.currentTimeMillis();
        }
    }

    /** Sessions whose owner matches the filter ("" for all): ids, owners, seconds inactive. */
    public synchronized Object[] sessions(String userFilter) {
        List<UUID> ids = new ArrayList<UUID>();
        List<String> owners = new ArrayList<String>();
        List<Double> idle = new ArrayList<Double>();
        long now = System.currentTimeMillis();
        for (Session s : m_sessions.values()) {
            if (userFilter == null || userFilter.length() == 0 || userFilter.equalsIgnoreCase(s.m_owner)) {
                ids.add(s.m_id);
                owners.add(s.m_owner);
                idle.add((now - s.m_used) / 1000.0);
            }
        }
        double[] times = new double[idle.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = idle.get(i);
        }
        return new Object[] { ids.toArray(new UUID[0]), owners.toArray(new String[0]), times };
    }

    public void checkSession(UUID id) throws GenericError {
        synchronized (this) {
            if (m_sessions.containsKey(id)) {
                return;
            }
        }
        throw new GenericError("No session " + uuidText(id) + " is active on this server.");
    }

    /** Ends a session: it leaves the session list and the session listeners are told. */
    public void endSession(UUID id) {
        synchronized (this) {
            Session s = m_sessions.remove(id);
            if (s == null) {
                return;
            }
            for (Client c : m_clients) {
                if (c.m_session == s) {
                    c.m_session = null;
                }
            }
            log("IOM.Session", "INFO", "Session " + uuidText(id) + " of user " + s.m_owner + " ended.");
        }
        fireOn(this, "SASIOMCommonEvents/IServerSessionEvents", com.ralnoro.iom.SASIOMCommonEvents.IServerSessionEvents.class,
               s -> s.SessionEnd(id));
    }

    /** The clients: users, client hosts, entry times (date-time values). */
    public synchronized Object[] clients() {
        String[] users = new String[m_clients.size()];
        String[] hosts = new String[users.length];
        long[] times = new long[users.length];
        for (int i = 0; i < users.length; i++) {
            Client c = m_clients.get(i);
            users[i] = c.m_user;
            hosts[i] = c.m_host;
            times[i] = dateTime(c.m_entered);
        }
        return new Object[] { users, hosts, times };
    }

    // ---- administration -------------------------------------------------------------------

    /** Counts a call made to the server. */
    public synchronized void call() { m_calls++; }

    public synchronized boolean pause(String user) {
        if (!RUNNING.equals(m_state)) {
            return false;
        }
        m_state = PAUSED;
        log("IOM.Server", "WARN", "Server paused by user " + user + ".");
        return true;
    }

    public synchronized boolean resume(String user) {
        if (!PAUSED.equals(m_state)) {
            return false;
        }
        m_state = RUNNING;
        log("IOM.Server", "INFO", "Server continued by user " + user + ".");
        return true;
    }

    /**
     * Stops the server; with deferred, only once the clients other than the caller have left.
     * False when it is already stopping or stopped.
     */
    public boolean stop(String user, boolean deferred) {
        synchronized (this) {
            if (STOPPED.equals(m_state) || DEFERRED_STOP.equals(m_state)) {
                return false;
            }
            int others = others(user);
            if (deferred && others > 0) {
                m_state = DEFERRED_STOP;
                m_stopper = user;
                log("IOM.Server", "WARN", "Deferred stop requested by user " + user + "; " + others + " other clients remain.");
                return true;
            }
            log("IOM.Server", "WARN", "Server stop requested by user " + user + ".");
        }
        stopped();
        return true;
    }

    /** The number of clients of other users. */
    private int others(String user) {
        int others = 0;
        for (Client c : m_clients) {
            if (!c.m_user.equals(user)) {
                others++;
            }
        }
        return others;
    }

    private void stopped() {
        Launch launch;
        List<UUID> sessions;
        synchronized (this) {
            m_state = STOPPED;
            log("IOM.Server", "INFO", "Server stopped.");
            sessions = new ArrayList<UUID>(m_sessions.keySet());
            launch = m_launch;
        }
        for (UUID id : sessions) {
            endSession(id);
        }
        if (launch != null) {
            fireLaunchEvent(launch, false);
            launch.m_ended = true;
        }
    }

    public synchronized void flushCache(String user) {
        log("IOM.Server", "INFO", "Credential cache flushed by user " + user + " (" + m_cachedCredentials + " entries).");
        m_cachedCredentials = 0;
    }

    /** A credential the server now holds in its cache. */
    synchronized void cacheCredential() { m_cachedCredentials++; }

    public synchronized void resetCounters(String user) {
        m_calls = 0;
        log("IOM.Server", "INFO", "Performance counters reset by user " + user + ".");
    }

    // ---- options --------------------------------------------------------------------------

    /** The option categories. */
    public synchronized String[] categories() {
        List<String> names = new ArrayList<String>();
        names.add("Information");
        names.add("Counters");
        names.addAll(m_options.keySet());
        return names.toArray(new String[0]);
    }

    /**
     * The options of a category, all or the one named by filter: names, descriptions, writeable
     * flags and values (as real Any values).
     */
    public synchronized Object[] options(String category, String filter) throws GenericError {
        Map<String, Option> options = optionMap(category);
        List<String> names = new ArrayList<String>();
        List<String> descs = new ArrayList<String>();
        List<Any> values = new ArrayList<Any>();
        List<Boolean> writeable = new ArrayList<Boolean>();
        for (Map.Entry<String, Option> e : options.entrySet()) {
            if (filter == null || filter.length() == 0 || filter.equalsIgnoreCase(e.getKey())) {
                names.add(e.getKey());
                descs.add(e.getValue().m_desc);
                writeable.add(e.getValue().m_writeable);
                values.add(toAny(e.getValue().m_value));
            }
        }
        boolean[] w = new boolean[writeable.size()];
        for (int i = 0; i < w.length; i++) {
            w[i] = writeable.get(i);
        }
        return new Object[] { names.toArray(new String[0]), descs.toArray(new String[0]), w, values.toArray(new Any[0]) };
    }

    /** Sets a writeable option of a category; the value keeps the option's type. */
    public void setOption(String category, String name, Any value, String user) throws GenericError {
        synchronized (this) {
            Map<String, Option> options = optionMap(category);
            Option option = null;
            for (Map.Entry<String, Option> e : options.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    option = e.getValue();
                }
            }
            if (option == null) {
                throw new GenericError("The category " + category + " has no option " + name + ".");
            }
            if (!option.m_writeable) {
                throw new GenericError("The option " + name + " cannot be set.");
            }
            Object v = com.ralnoro.services.connection.platform.mgmt.ServerMBeanUtil.anyObjectToObject(value);
            if (category.equals("Loggers")) {
                String level = String.valueOf(v).toUpperCase();
                if (!level.equals("NULL") && !LEVELS.contains(level)) {
                    throw new GenericError("Not a log level: " + v);
                }
                v = level;
            } else if (v == null || !v.getClass().equals(option.m_value.getClass())) {
                throw new GenericError("The option " + name + " takes a value of type "
                                       + option.m_value.getClass().getSimpleName() + ".");
            }
            option.m_value = v;
            log("IOM.Server", "INFO", "Option " + category + "/" + name + " set to " + v + " by user " + user + ".");
        }
    }

    private Map<String, Option> optionMap(String category) throws GenericError {
        if ("Information".equalsIgnoreCase(category)) {
            Map<String, Option> info = new LinkedHashMap<String, Option>();
            info.put("IOM.ServerState", new Option("State of the server", false, m_state));
            info.put("IOM.ServerPort", new Option("Port the server listens on", false, Integer.valueOf(m_port)));
            info.put("IOM.ServerClassID", new Option("Class id of the server", false, (m_classID == null) ? "" : m_classID));
            info.put("IOM.Clients", new Option("Number of connected clients", false, Integer.valueOf(m_clients.size())));
            info.put("IOM.Sessions", new Option("Number of active sessions", false, Integer.valueOf(m_sessions.size())));
            info.put("IOM.UpTime", new Option("Seconds since the server started", false,
                                              Integer.valueOf((int) ((System.currentTimeMillis() - m_started) / 1000))));
            return info;
        }
        if ("Counters".equalsIgnoreCase(category)) {
            Map<String, Option> counters = new LinkedHashMap<String, Option>();
            counters.put("IOM.Calls", new Option("Calls since the counters were reset", false, Integer.valueOf(m_calls)));
            return counters;
        }
        for (Map.Entry<String, Map<String, Option>> e : m_options.entrySet()) {
            if (e.getKey().equalsIgnoreCase(category)) {
                return e.getValue();
            }
        }
        throw new GenericError("The server has no option category " + category + ".");
    }

    private static Any toAny(Object value) {
        return com.ralnoro.services.connection.platform.mgmt.ServerMBeanUtil.objectToAny(value, ORB.init());
    }

    // ---- log ------------------------------------------------------------------------------

    /**
     * Writes a record when the logger's level (or the nearest set ancestor's) lets it through, and
     * tells the log listeners.
     */
    public void log(String logger, String level, String message) {
        Record record;
        synchronized (this) {
            Map<String, Option> loggers = m_options.get("Loggers");
            if (!loggers.containsKey(logger)) {
                loggers.put(logger, new Option("Level of " + logger, true, "NULL"));
            }
            String threshold = "NULL";
            for (String name = logger; name != null && threshold.equals("NULL"); ) {
                Option o = loggers.get(name);
                threshold = (o == null) ? "NULL" : String.valueOf(o.m_value);
                int dot = name.lastIndexOf('.');
                name = (dot < 0) ? null : name.substring(0, dot);
            }
            if (!threshold.equals("NULL") && LEVELS.indexOf(level) < LEVELS.indexOf(threshold)) {
                return;
            }
            record = new Record(logger, level, message, System.currentTimeMillis());
            m_log.add(record);
        }
        final Record r = record;
        fireOn(this, "SASIOMCommonEvents/ILogEvents", com.ralnoro.iom.SASIOMCommonEvents.ILogEvents.class,
               s -> s.EventLogged(r.m_logger, r.m_level, new String[] { r.m_message }));
    }

    /**
     * The records a log filter selects: "threshold=LEVEL" (that level and above), "level=LEVEL"
     * (that level only), "start=" / "end=" (ddMMMyyyy:HH:mm:ss, GMT); each as logger names,
     * levels, messages and date-time values.
     */
    public List<Object[]> records(String filter) throws GenericError {
        String threshold = null, only = null;
        long start = Long.MIN_VALUE, end = Long.MAX_VALUE;
        if (filter != null && filter.trim().length() > 0) {
            for (String clause : filter.trim().split("\\s+")) {
                int eq = clause.indexOf('=');
                String key = (eq < 0) ? clause : clause.substring(0, eq).toLowerCase();
                String value = (eq < 0) ? "" : clause.substring(eq + 1);
                if (key.equals("threshold") || key.equals("level")) {
                    if (!LEVELS.contains(value.toUpperCase())) {
                        throw new GenericError("Not a log level in the filter: " + clause);
                    }
                    if (key.equals("threshold")) threshold = value.toUpperCase(); else only = value.toUpperCase();
                } else if (key.equals("start") || key.equals("end")) {
                    java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("ddMMMyyyy:HH:mm:ss");
                    sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                    try {
                        long t = sdf.parse(value).getTime();
                        if (key.equals("start")) start = t; else end = t;
                    } catch (java.text.ParseException e) {
                        throw new GenericError("Not a time in the filter: " + clause);
                    }
                } else {
                    throw new GenericError("Unknown clause in the log filter: " + clause);
                }
            }
        }
        List<Object[]> list = new ArrayList<Object[]>();
        synchronized (this) {
            for (Record r : m_log) {
                if ((threshold == null || LEVELS.indexOf(r.m_level) >= LEVELS.indexOf(threshold))
                    && (only == null || only.equals(r.m_level)) && r.m_time >= start && r.m_time <= end) {
                    list.add(new Object[] { r.m_logger, r.m_level, r.m_message, Long.valueOf(dateTime(r.m_time)) });
                }
            }
        }
        return list;
    }

    // ---- spawned processes ----------------------------------------------------------------

    private void launch(String owner) {
        RepositoryFile repos = RepositoryFile.current();
        org.w3c.dom.Element component = (repos == null) ? null : repos.componentAt(m_host, m_port);
        String name = (component == null) ? m_host + ":" + m_port : component.getAttribute("Name");
        String logical = "";
        if (component != null) {
            List<org.w3c.dom.Element> ls = repos.related(component, "LogicalServer");
            logical = ls.isEmpty() ? "" : ls.get(0).getAttribute("Name");
        }
        m_launch = new Launch(newUUID(), m_classID, name, logical, owner, this);
        log("IOM.Server", "INFO", "Server process " + uuidText(m_launch.m_id) + " launched for user " + owner + ".");
        fireLaunchEvent(m_launch, true);
    }

    private void fireLaunchEvent(Launch launch, boolean start) {
        boolean connect = CONNECT.equalsIgnoreCase(launch.m_classID);
        for (StandInState spawner : onHost(m_host)) {
            if (connect) {
                fireOn(spawner, "ConnectSpawnerEvents/IConnectSpawnerEvents", com.ralnoro.iom.ConnectSpawnerEvents.IConnectSpawnerEvents.class,
                       s -> { if (start) s.ServerStart(launch.m_id); else s.ServerEnd(launch.m_id); });
            } else {
                fireOn(spawner, "ObjectSpawnerEvents/ISpawnerEvents", com.ralnoro.iom.ObjectSpawnerEvents.ISpawnerEvents.class,
                       s -> { if (start) s.ServerStart(launch.m_id); else s.ServerEnd(launch.m_id); });
            }
        }
    }

    /** The running processes launched on this server's host, of connect servers or of the others. */
    public List<Launch> launched(boolean connect) {
        List<Launch> list = new ArrayList<Launch>();
        for (StandInState s : onHost(m_host)) {
            synchronized (s) {
                if (s.m_launch != null && !s.m_launch.m_ended && connect == CONNECT.equalsIgnoreCase(s.m_launch.m_classID)) {
                    list.add(s.m_launch);
                }
            }
        }
        return list;
    }

    /** A launched process. */
    public static final class Launch {
        public final UUID m_id;
        public final String m_classID, m_component, m_logicalServer, m_owner;
        public final StandInState m_server;
        volatile boolean m_ended;

        Launch(UUID id, String classID, String component, String logical, String owner, StandInState server) {
            m_id = id;
            m_classID = classID;
            m_component = component;
            m_logicalServer = logical;
            m_owner = owner;
            m_server = server;
        }
    }

    // ---- events ---------------------------------------------------------------------------

    /** The connection point of an event interface for the connection of an object, made on first use. */
    public synchronized ConnectionPoint connectionPoint(CP_ID id, BridgeObject via) {
        List<Object> key = Arrays.asList(id, via.getClient());
        Point point = m_points.get(key);
        if (point == null) {
            point = new Point();
            m_points.put(key, point);
        }
        return point;
    }

    private static <T> void fireOn(StandInState state, String eventInterface, Class<T> sinkType, Consumer<T> event) {
        CP_ID id = CP_ID.fromRepositoryId(CP_ID.repositoryId(eventInterface));
        List<org.omg.CORBA.Object> sinks = new ArrayList<org.omg.CORBA.Object>();
        synchronized (state) {
            for (Map.Entry<List<Object>, Point> e : state.m_points.entrySet()) {
                if (e.getKey().get(0).equals(id)) {
                    sinks.addAll(e.getValue().sinks());
                }
            }
        }
        for (org.omg.CORBA.Object sink : sinks) {
            if (sinkType.isInstance(sink)) {
                try {
                    event.accept(sinkType.cast(sink));
                } catch (RuntimeException e) {
                    // a failing sink does not stop the server
                }
            }
        }
    }

    // ---- values ---------------------------------------------------------------------------

    /** Milliseconds since 1970 as a date-time value: 100-nanosecond units since 15 Oct 1582 UTC. */
    public static long dateTime(long millis) {
        return (millis + 12219292800000L) * 10000L;
    }

    private static UUID newUUID() {
        java.util.UUID u = java.util.UUID.randomUUID();
        return com.ralnoro.iom.orb.UUIDConverter.stringToUUID(u.toString());
    }

    private static String uuidText(UUID id) {
        return com.ralnoro.iom.orb.UUIDConverter.uuidToString(id);
    }

    private static final class Client {
        final String m_user;
        final String m_host = "localhost";
        final long m_entered = System.currentTimeMillis();
        Session m_session;

        Client(String user) { m_user = user; }
    }

    private static final class Session {
        final UUID m_id;
        final String m_owner;
        long m_used = System.currentTimeMillis();

        Session(UUID id, String owner) { m_id = id; m_owner = owner; }
    }

    private static final class Record {
        final String m_logger, m_level, m_message;
        final long m_time;

        Record(String logger, String level, String message, long time) {
            m_logger = logger; m_level = level; m_message = message; m_time = time;
        }
    }

    private static final class Option {
        final String m_desc;
        final boolean m_writeable;
        Object m_value;

        Option(String desc, boolean writeable, Object value) { m_desc = desc; m_writeable = writeable; m_value = value; }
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
