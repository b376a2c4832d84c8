/*
 * Turns metadata rowsets read through an MDX server session into cube, dimension, hierarchy,
 * level, measure, property and member objects, and into schema names. Each query method picks a
 * session: the one passed in, the metadata's own session, or one session shared per server
 * connection. It turns its filter into restriction columns and values, then reads the rowset
 * through that session's pair of access-ordered caches, keyed by rowset name and upper-cased
 * restrictions. Rowset maps column names to positions so each builder reads cells by name. The
 * shared maps are read and changed under the class lock, while calls to the server itself run
 * outside it except when a shared session is created. Sessions made by createSession are released
 * with closeSession, which also drops their caches.
 */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.models.CacheException;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MeasureInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.MetadataPerformanceTuning;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.PropertyInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reads metadata rowsets from an MDX server session and builds the metadata objects from their
 * rows. Each session's rowsets are cached by restrictions, member rowsets apart from the others,
 * up to the sizes of the metadata performance tuning. A metadata object without a session of its
 * own uses one session per server connection.
 */
class RemoteMetadata {

    /**
     * Cache sizes read by each cache's eviction check on every put; setPerformanceTuning replaces
     * the whole object rather than changing it in place.
     */
    private static MetadataPerformanceTuning performanceTuning = new MetadataPerformanceTuning();

    /** The session used for each server connection by metadata objects without a session. */
    private static final Map<IMDXServer, ISession> serverSessions = new IdentityHashMap<IMDXServer, ISession>();

    /** The sessions made by createSession, closed by closeSession. */
    private static final Set<ISession> ownSessions =
        Collections.newSetFromMap(new IdentityHashMap<ISession, Boolean>());

    /** The caches of each session: [0] member rowsets, [1] the other rowsets. */
    private static final Map<ISession, Map<String, Rowset>[]> caches = new IdentityHashMap<ISession, Map<String, Rowset>[]>();

    /** The columns and rows of a metadata rowset. */
    private static class Rowset {
        /**
         * Column names in the server's order; the position of a name is the index of its cell in
         * each row.
         */
        final List<String> columns;
        /**
         * One array per row, with cells in the same order as columns.
         */
        final String[][] rows;

        Rowset(String[] columns, String[][] rows) {
            this.columns = Arrays.asList(columns);
            this.rows = rows;
        }

        /**
         * Finds the column by linear search on every call; a column the rowset lacks gives null
         * instead of an exception.
         */
        String get(int row, String column) {
            int i = columns.indexOf(column);
            return i < 0 ? null : rows[row][i];
        }

        /**
         * A missing column and an empty cell both read as 0; any other text must parse as an int,
         * or Integer.parseInt throws NumberFormatException.
         */
        int getInt(int row, String column) {
            String value = get(row, column);
            return value == null || value.length() == 0 ? 0 : Integer.parseInt(value);
        }
    }

    private RemoteMetadata() {
    }

    static synchronized MetadataPerformanceTuning getPerformanceTuning() {
        return performanceTuning;
    }

    /**
     * Null and negative sizes are refused before anything changes. Clearing caches then drops
     * every session's cached rowsets, so later reads go back to the server and fill new maps that
     * evict by the new sizes; serverSessions and ownSessions are kept.
     */
    static synchronized void setPerformanceTuning(MetadataPerformanceTuning tuning) throws CacheException {
        if (tuning == null || tuning.getMemberCacheSize() < 0 || tuning.getNonMemberCacheSize() < 0) {
            throw new CacheException("A metadata cache size cannot be negative.");
        }
        performanceTuning = tuning;
        caches.clear();
    }

    /**
     * Clears cached rowsets; clearing all of them drops the session's entry as well.
     * @param filter with a cube name, only the rowsets restricted to that cube; null for all
     * @param connection the session or server connection whose rowsets are cleared; null for all
     * @param cacheType Metadata.MEMBER_CACHE, NON_MEMBER_CACHE or ALL_CACHE
     */
    static synchronized void clearCache(Filter filter, Object connection, int cacheType) throws CacheException {
        // Any value outside the range MEMBER_CACHE to ALL_CACHE is refused before any cache is
        // touched.
        if (cacheType < Metadata.MEMBER_CACHE || cacheType > Metadata.ALL_CACHE) {
            throw new CacheException("Unknown metadata cache type " + cacheType);
        }
        // Builds the same text rows puts into a key for a cube restriction, upper-cased the same
        // way: cube Sales gives CUBE_NAME=SALES;, which the contains check below finds in a key
        // such as CUBES:CATALOG_NAME=X;CUBE_NAME=SALES;.
        String cube = filter == null || filter.getCubeName() == null ? null
            : "CUBE_NAME=" + filter.getCubeName().toUpperCase(Locale.ROOT) + ";";
        // An explicit iterator lets whole entries and single keys be removed during the walk
        // without ConcurrentModificationException.
        Iterator<Map.Entry<ISession, Map<String, Rowset>[]>> entries = caches.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<ISession, Map<String, Rowset>[]> entry = entries.next();
            // A non-null connection matches a session directly, or the shared session recorded for
            // a server connection in serverSessions; a server with no shared session yet matches
            // no entry.
            if (connection != null && connection != entry.getKey() && serverSessions.get(connection) != entry.getKey()) {
                continue;
            }
            // clearing all of a session's rowsets lets go of the session too
            if (cacheType == Metadata.ALL_CACHE && cube == null) {
                entries.remove();
                continue;
            }
            // Indexes 0 and 1 are the same indexes cache uses for the Metadata cache constants, so
            // MEMBER_CACHE or NON_MEMBER_CACHE clears one map and ALL_CACHE with a cube clears
            // both.
            for (int type = 0; type < 2; type++) {
                if (cacheType == Metadata.ALL_CACHE || cacheType == type) {
                    Iterator<String> keys = entry.getValue()[type].keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // With no cube every key of the chosen map goes; with a cube only keys
                        // holding its restriction text go, so rowsets read without a cube
                        // restriction stay cached.
                        if (cube == null || key.contains(cube)) {
                            keys.remove();
                        }
                    }
                }
            }
        }
    }

    /** @return a new session of the metadata's server, or the metadata's own session. */
    static ISession createSession(MetadataInterface metadata) throws OLAPException {
        // A metadata object bound to a session gets that same session back, and it is not recorded
        // in ownSessions, so closeSession leaves it open.
        Object connection = metadata.getConnection();
        if (connection instanceof ISession) {
            return (ISession) connection;
        }
        // The new session is made outside the class lock because it calls the server; only the
        // bookkeeping below is locked.
        ISession session = newSession(metadata, (IMDXServer) connection);
        synchronized (RemoteMetadata.class) {
            ownSessions.add(session);
        }
        return session;
    }

    /** Closes a session made by createSession; does nothing to other sessions. */
    static void closeSession(ISession session) {
        synchronized (RemoteMetadata.class) {
            // Sessions not made by createSession, such as shared server sessions or a metadata
            // object's own session, return here untouched.
            if (!ownSessions.remove(session)) {
                return;
            }
            // The session's cache pair is dropped together with its ownership record, under one
            // lock.
            caches.remove(session);
        }
        try {
            // Close runs after the lock is released, and its exceptions are ignored so
            // closeSession never throws.
            session.Close();
        } catch (Exception e) {
            // the session is given up either way
        }
    }

    private static ISession newSession(MetadataInterface metadata, IMDXServer server) throws OLAPException {
        // A null connection cannot make a session and is reported with the nullMetadata resource
        // message.
        if (server == null) {
            throw new OLAPException(RB.getStringResource("nullMetadata.ex.txt"));
        }
        // The session locale is the metadata's locale, else the JVM default, sent in
        // Locale.toString form such as en_US.
        Locale locale = metadata.getLocale() == null ? Locale.getDefault() : metadata.getLocale();
        try {
            return server.CreateSession(locale.toString());
        } catch (GenericError e) {
            throw new OLAPException(e, OLAPUtil.getExceptionMessage(e));
        }
    }

    /** @return the given session, else the metadata's session or the session of its server. */
    private static ISession session(MetadataInterface metadata, ISession session) throws OLAPException {
        // A session passed in is always used as it is, so callers can read through one made by
        // createSession.
        if (session != null) {
            return session;
        }
        Object connection = metadata.getConnection();
        if (connection instanceof ISession) {
            return (ISession) connection;
        }
        // Lookup and creation share one lock, so concurrent first readers of a server get a single
        // shared session; the server call that creates it runs while the lock is held.
        synchronized (RemoteMetadata.class) {
            ISession shared = serverSessions.get(connection);
            if (shared == null) {
                shared = newSession(metadata, (IMDXServer) connection);
                serverSessions.put((IMDXServer) connection, shared);
            }
            return shared;
        }
    }

    /** The restrictions of a filter: the columns named and the values to match. */
    private static String[][] restrictions(Filter f) {
        // Pairs of restriction column and filter value in a fixed order, which keeps the cache
        // keys of equal filters equal. A null value, a negative level number, or a zero member
        // type, tree operator or property type means no restriction on that column.
        Object[] pairs = {
            "CATALOG_NAME", f.getCatalogName(), "SCHEMA_NAME", f.getSchemaName(), "CUBE_NAME", f.getCubeName(),
            "DIMENSION_NAME", f.getDimensionName(), "DIMENSION_UNIQUE_NAME", f.getUniqueDimensionName(),
            "HIERARCHY_NAME", f.getHierarchyName(), "HIERARCHY_UNIQUE_NAME", f.getUniqueHierarchyName(),
            "LEVEL_NAME", f.getLevelName(), "LEVEL_UNIQUE_NAME", f.getUniqueLevelName(),
            "LEVEL_NUMBER", f.getLevelNumber() < 0 ? null : f.getLevelNumber(),
            "MEMBER_NAME", f.getMemberName(), "MEMBER_CAPTION", f.getMemberLabel(),
            "MEMBER_UNIQUE_NAME", f.getUniqueMemberName(), "MEMBER_TYPE", f.getMemberType() == 0 ? null : f.getMemberType(),
            "TREE_OP", f.getTreeOperator() == 0 ? null : f.getTreeOperator(),
            "MEASURE_NAME", f.getMeasureName(), "MEASURE_UNIQUE_NAME", f.getUniqueMeasureName(),
            "PROPERTY_NAME", f.getPropertyName(), "PROPERTY_TYPE", f.getPropertyType() == 0 ? null : f.getPropertyType() };
        List<String> names = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        // Only pairs with a value are kept; a filter with catalog C and level number 2 gives names
        // [CATALOG_NAME, LEVEL_NUMBER] and values [C, 2].
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                names.add((String) pairs[i]);
                values.add(pairs[i + 1].toString());
            }
        }
        // Row 0 holds the column names and row 1 the matching values, both of the same length.
        return new String[][] { names.toArray(new String[0]), values.toArray(new String[0]) };
    }

    /** Reads a rowset through the session's cache. */
    private static Rowset rows(ISession session, String rowset, Filter filter) throws OLAPException {
        String[][] r = restrictions(filter);
        // The key is the rowset name, a colon, then name=VALUE; for each restriction, with values
        // upper-cased in Locale.ROOT so filters that differ only in case share one rowset; CUBES
        // with cube Sales gives CUBES:CUBE_NAME=SALES;.
        StringBuilder key = new StringBuilder(rowset).append(':');
        for (int i = 0; i < r[0].length; i++) {
            key.append(r[0][i]).append('=').append(r[1][i].toUpperCase(Locale.ROOT)).append(';');
        }
        // Only the MEMBERS rowset goes to the member cache, whose size is tuned apart from the
        // rest.
        int type = "MEMBERS".equals(rowset) ? Metadata.MEMBER_CACHE : Metadata.NON_MEMBER_CACHE;
        // Getting the map may create the session's cache pair; cache takes the class lock itself.
        Map<String, Rowset> cache = cache(session, type);
        // The lock covers only the lookup, so two callers that miss the same key at once both
        // query the server, and the later put replaces the earlier rowset.
        synchronized (RemoteMetadata.class) {
            Rowset cached = cache.get(key.toString());
            if (cached != null) {
                return cached;
            }
        }
        StringSeqHolder columns = new StringSeqHolder();
        VariableArray2dOfStringHolder rows = new VariableArray2dOfStringHolder();
        try {
            // Restriction names and values go to the server as parallel arrays; the column and row
            // holders are filled when it returns.
            session.MetadataRows(rowset, r[0], r[1], columns, rows);
        } catch (GenericError e) {
            throw new OLAPException(e, OLAPUtil.getExceptionMessage(e));
        }
        Rowset result = new Rowset(columns.value, rows.value);
        // This put may evict the least recently used rowset once the map holds more entries than
        // the tuned size.
        synchronized (RemoteMetadata.class) {
            cache.put(key.toString(), result);
        }
        return result;
    }

    /**
     * Creates the session's pair of caches on first use. Each map is a LinkedHashMap in access
     * order, so a get moves its key to the end and the eldest entry is the least recently used.
     */
    @SuppressWarnings("unchecked")
    private static synchronized Map<String, Rowset> cache(ISession session, final int type) {
        Map<String, Rowset>[] pair = caches.get(session);
        if (pair == null) {
            pair = new Map[2];
            for (int i = 0; i < 2; i++) {
                // members is fixed per map, so each map checks only its own tuned size.
                final boolean members = i == Metadata.MEMBER_CACHE;
                pair[i] = new LinkedHashMap<String, Rowset>(16, 0.75f, true) {
                    protected boolean removeEldestEntry(Map.Entry<String, Rowset> eldest) {
                        // The size is read from performanceTuning on each put; with a size of 2,
                        // putting a third key removes the least recently used one, and with 0 even
                        // the key just put is removed, so nothing stays cached.
                        return size() > (members ? performanceTuning.getMemberCacheSize()
                            : performanceTuning.getNonMemberCacheSize());
                    }
                };
            }
            caches.put(session, pair);
        }
        // The type is one of the two Metadata cache constants, used directly as the index into the
        // pair.
        return pair[type];
    }

    /**
     * The message lists only the restriction values as the filter gave them, so a filter with cube
     * Sales ends in [Sales].
     */
    private static OLAPException notFound(String what, Filter filter) {
        return new OLAPException(what + " cannot be found for the specified restriction "
            + Arrays.toString(restrictions(filter)[1]));
    }

    /** @return the first object found; throws when none was found */
    private static <T> T first(T[] found, String what, Filter filter) throws OLAPException {
        // An empty result throws instead of returning null, so each get method either returns an
        // object or fails with the filter's values.
        if (found.length == 0) {
            throw notFound(what, filter);
        }
        return found[0];
    }

    /**
     * Reads SCHEMATA through the given session alone, with no metadata object, fills schemaNames
     * with one name per row in server order, and returns the row count.
     */
    static int SchemaMetadata(ISession session, String catalogName, String schemaName,
                              StringSeqHolder schemaNames) throws OLAPException {
        Filter filter = new Filter();
        filter.setCatalogName(catalogName);
        filter.setSchemaName(schemaName);
        Rowset rs = rows(session, "SCHEMATA", filter);
        schemaNames.value = new String[rs.rows.length];
        for (int i = 0; i < rs.rows.length; i++) {
            schemaNames.value[i] = rs.get(i, "SCHEMA_NAME");
        }
        return rs.rows.length;
    }

    /**
     * The session is resolved once, and that same session is handed to every Cube built from its
     * rows.
     */
    static CubeInterface[] CubeMetadata(MetadataInterface md, ISession session, Filter filter) throws OLAPException {
        ISession s = session(md, session);
        Rowset rs = rows(s, "CUBES", filter);
        CubeInterface[] cubes = new CubeInterface[rs.rows.length];
        for (int i = 0; i < cubes.length; i++) {
            // CREATED_ON and LAST_SCHEMA_UPDATE are parsed as milliseconds for java.util.Date;
            // IS_DRILLTHROUGH_ENABLED is true only for the text true, in any case.
            cubes[i] = new Cube(md, s, rs.get(i, "CATALOG_NAME"), rs.get(i, "SCHEMA_NAME"), rs.get(i, "CUBE_NAME"),
                                rs.get(i, "CUBE_TYPE"), new Date(Long.parseLong(rs.get(i, "CREATED_ON"))),
                                new Date(Long.parseLong(rs.get(i, "LAST_SCHEMA_UPDATE"))), rs.get(i, "DESCRIPTION"),
                                Boolean.parseBoolean(rs.get(i, "IS_DRILLTHROUGH_ENABLED")));
        }
        return cubes;
    }

    /**
     * When the filter matches several cubes, the first in the server's row order is returned.
     */
    static CubeInterface getCube(MetadataInterface md, ISession session, Filter filter) throws OLAPException {
        return first(CubeMetadata(md, session, filter), "Cube", filter);
    }

    static DimensionInterface[] DimMetadata(MetadataInterface md, ISession session, Filter filter)
            throws OLAPException {
        ISession s = session(md, session);
        Rowset rs = rows(s, "DIMENSIONS", filter);
        DimensionInterface[] dims = new DimensionInterface[rs.rows.length];
        for (int i = 0; i < dims.length; i++) {
            // Type and cardinality go through getInt, so a missing or empty value becomes 0.
            dims[i] = new Dimension(md, s, rs.get(i, "CATALOG_NAME"), rs.get(i, "SCHEMA_NAME"), rs.get(i, "CUBE_NAME"),
                                    rs.get(i, "DIMENSION_NAME"), rs.get(i, "DIMENSION_UNIQUE_NAME"),
                                    rs.get(i, "DIMENSION_CAPTION"), rs.getInt(i, "DIMENSION_TYPE"),
                                    rs.getInt(i, "DIMENSION_CARDINALITY"), rs.get(i, "DEFAULT_HIERARCHY"),
                                    rs.get(i, "DESCRIPTION"));
        }
        return dims;
    }

    static DimensionInterface getDimension(MetadataInterface md, ISession session, Filter filter)
            throws OLAPException {
        return first(DimMetadata(md, session, filter), "Dimension", filter);
    }

    static HierarchyInterface[] HierMetadata(MetadataInterface md, ISession session, Filter filter)
            throws OLAPException {
        ISession s = session(md, session);
        Rowset rs = rows(s, "HIERARCHIES", filter);
        HierarchyInterface[] hierarchies = new HierarchyInterface[rs.rows.length];
        for (int i = 0; i < hierarchies.length; i++) {
            hierarchies[i] = new Hierarchy(md, s, rs.get(i, "CATALOG_NAME"), rs.get(i, "SCHEMA_NAME"),
                                           rs.get(i, "CUBE_NAME"), rs.get(i, "DIMENSION_UNIQUE_NAME"),
                                           rs.get(i, "HIERARCHY_NAME"), rs.get(i, "HIERARCHY_UNIQUE_NAME"),
                                           rs.get(i, "HIERARCHY_CAPTION"), rs.getInt(i, "HIERARCHY_CARDINALITY"),
                                           rs.get(i, "DEFAULT_MEMBER"), rs.get(i, "ALL_MEMBER"),
                                           rs.get(i, "DESCRIPTION"), rs.getInt(i, "STRUCTURE"));
        }
        return hierarchies;
    }

    static HierarchyInterface getHierarchy(MetadataInterface md, ISession session, Filter filter)
            throws OLAPException {
        return first(HierMetadata(md, session, filter), "Hierarchy", filter);
    }

    static LevelInterface[] LvlMetadata(MetadataInterface md, ISession session, Filter filter) throws OLAPException {
        ISession s = session(md, session);
        Rowset rs = rows(s, "LEVELS", filter);
        LevelInterface[] levels = new LevelInterface[rs.rows.length];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new Level(md, s, rs.get(i, "CATALOG_NAME"), rs.get(i, "SCHEMA_NAME"), rs.get(i, "CUBE_NAME"),
                                  rs.get(i, "DIMENSION_UNIQUE_NAME"), rs.get(i, "HIERARCHY_UNIQUE_NAME"),
                                  rs.get(i, "LEVEL_NAME"), rs.get(i, "LEVEL_UNIQUE_NAME"), rs.get(i, "LEVEL_CAPTION"),
                                  rs.getInt(i, "LEVEL_TYPE"), rs.getInt(i, "LEVEL_CARDINALITY"),
                                  rs.getInt(i, "LEVEL_NUMBER"), rs.get(i, "DESCRIPTION"));
        }
        return levels;
    }

    static LevelInterface getLevel(MetadataInterface md, ISession session, Filter filter) throws OLAPException {
        return first(LvlMetadata(md, session, filter), "Level", filter);
    }

    static MeasureInterface[] MeasureMetadata(MetadataInterface md, ISession session, Filter filter)
            throws OLAPException {
        ISession s = session(md, session);
        Rowset rs = rows(s, "MEASURES", filter);
        MeasureInterface[] measures = new MeasureInterface[rs.rows.length];
        for (int i = 0; i < measures.length; i++) {
            measures[i] = new Measure(md, s, rs.get(i, "CATALOG_NAME"), rs.get(i, "SCHEMA_NAME"),
                                      rs.get(i, "CUBE_NAME"), rs.get(i, "MEASURE_NAME"),
                                      rs.get(i, "MEASURE_UNIQUE_NAME"), rs.get(i, "MEASURE_CAPTION"),
                                      rs.getInt(i, "DATA_TYPE"), rs.getInt(i, "MEASURE_AGGREGATOR"),
                                      rs.getInt(i, "NUMERIC_PRECISION"), rs.getInt(i, "NUMERIC_SCALE"),
                                      rs.get(i, "MEASURE_UNITS"), rs.get(i, "DESCRIPTION"));
        }
        return measures;
    }

    static MeasureInterface getMeasure(MetadataInterface md, ISession session, Filter filter) throws OLAPException {
        return first(MeasureMetadata(md, session, filter), "Measure", filter);
    }

    static PropertyInterface[] PropMetadata(MetadataInterface md, ISession session, Filter filter)
            throws OLAPException {
        ISession s = session(md, session);
        Rowset rs = rows(s, "PROPERTIES", filter);
        PropertyInterface[] properties = new PropertyInterface[rs.rows.length];
        for (int i = 0; i < properties.length; i++) {
            // Property rows are read without catalog or schema; only the cube and the names down
            // to member level are passed on.
            properties[i] = new Property(md, s, rs.get(i, "CUBE_NAME"), rs.get(i, "DIMENSION_UNIQUE_NAME"),
                                         rs.get(i, "HIERARCHY_UNIQUE_NAME"), rs.get(i, "LEVEL_UNIQUE_NAME"),
                                         rs.get(i, "MEMBER_UNIQUE_NAME"), rs.get(i, "PROPERTY_NAME"),
                                         rs.get(i, "PROPERTY_CAPTION"), rs.getInt(i, "PROPERTY_TYPE"),
                                         rs.getInt(i, "DATA_TYPE"), rs.get(i, "DESCRIPTION"));
        }
        return properties;
    }

    static PropertyInterface getProperty(MetadataInterface md, ISession session, Filter filter)
            throws OLAPException {
        return first(PropMetadata(md, session, filter), "Property", filter);
    }

    /**
     * @param start first matching member to return
     * @param count largest number of members, or -1 for all
     */
    static MemberInterface[] MemMetadata(MetadataInterface md, ISession session, Filter filter, int start, int count)
            throws OLAPException {
        // The whole member rowset is cached, and start and count only choose a slice of it, so
        // paging through one filter reads the server once.
        ISession s = session(md, session);
        Rowset rs = rows(s, "MEMBERS", filter);
        // first is start clamped to the range 0 to the row count. With 10 rows, start 8 and count
        // 5 give first 8 and n = min(5, 2) = 2; start 12 gives first 10 and n 0; start -3 gives
        // first 0.
        int first = Math.max(0, Math.min(start, rs.rows.length));
        // Any negative count takes every row from first to the end.
        int n = count < 0 ? rs.rows.length - first : Math.min(count, rs.rows.length - first);
        MemberInterface[] members = new MemberInterface[n];
        for (int k = 0; k < n; k++) {
            int i = first + k;
            // The last two arguments are always 0 and an empty array, not values read from the
            // rowset.
            members[k] = new Member(md, s, rs.get(i, "CATALOG_NAME"), rs.get(i, "SCHEMA_NAME"), rs.get(i, "CUBE_NAME"),
                                    rs.get(i, "DIMENSION_UNIQUE_NAME"), rs.get(i, "HIERARCHY_UNIQUE_NAME"),
                                    rs.get(i, "LEVEL_UNIQUE_NAME"), rs.getInt(i, "LEVEL_NUMBER"),
                                    rs.get(i, "MEMBER_NAME"), rs.get(i, "MEMBER_UNIQUE_NAME"),
                                    rs.get(i, "MEMBER_CAPTION"), rs.getInt(i, "MEMBER_TYPE"),
                                    rs.getInt(i, "CHILDREN_CARDINALITY"), rs.get(i, "PARENT_UNIQUE_NAME"),
                                    0, new String[0]);
        }
        return members;
    }
}
