/*
 * Tests OLAPDataSet, which runs MDX on a server reached through a loopback port. A data set is
 * built either from host, port, credentials and locale, or from an ISession_1_1 that session()
 * opens. One socket is opened before all tests and closed after them, and its port is used by
 * every connection. The tests cover reading cells, axes and tuple elements, freeing the connection
 * and metadata cache on close, measure formats and labels, server error messages, cancelling
 * queries by id, and the error raised when there is no result.
 */
package com.ralnoro.storage.olap.sasmdx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.iom.SASMDX.ISession_1_1;
import com.ralnoro.iom.SASMDX.ResultSetTypeSeqHolder;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.StandInState;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OLAPDataSetTest {
    /**
     * Two measures on columns by every year on rows; the data has two years, so the query yields
     * four cells.
     */
    static final String BY_YEAR = "SELECT {[Measures].[AMOUNT], [Measures].[UNITS]} ON COLUMNS,"
        + " [TIME].[YEAR].MEMBERS ON ROWS FROM [SALES]";
    static ServerSocket server;

    @BeforeAll
    static void listen() throws Exception {
        System.setProperty("ralnoro.metadata.repository", "stubs/repository/example-repository.xml"); // its login demo signs on
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    @AfterAll
    static void close() throws Exception {
        server.close();
    }

    /**
     * A connection factory is built from a manual configuration around the bridge and signs in as
     * demo. The returned object is narrowed to the MDX server interface, which creates a session
     * with locale en_US. Each call opens a new connection.
     */
    static ISession_1_1 session() throws Exception {
        BridgeServer bridge = new BridgeServer("f3f46472-1e31-11d5-87c2-00c04f38f9f6", "localhost", server.getLocalPort());
        return (ISession_1_1) IMDXServerHelper.narrow(ConnectionFactoryManager.getConnectionFactory(
            new ManualConnectionFactoryConfiguration(bridge)).getConnection("demo", "demo123").getObject())
            .CreateSession("en_US");
    }

    /**
     * ListQueries_2 fills seven holders, and only the query texts are kept, giving the texts of
     * the queries still open on the session.
     */
    static String[] openQueries(ISession_1_1 session) throws Exception {
        StringSeqHolder queries = new StringSeqHolder();
        session.ListQueries_2(new UUIDSeqHolder(), queries, new ResultSetTypeSeqHolder(), new StringSeqHolder(),
            new LongSeqHolder(), new LongSeqHolder(), new LongSeqHolder());
        return queries.value;
    }

    @Test
    void queryReadsCellsAxesAndTuples() throws Exception {
        OLAPDataSet ds = new OLAPDataSet("localhost", server.getLocalPort(), "demo", "demo123", Locale.US, BY_YEAR);
        assertEquals(4, ds.getCellCount());
        // Cells run row after row: the 2023 amount and units, then the 2024 amount and units.
        assertArrayEquals(new Object[] { 4451.5, 45.0, 3100.0, 31.0 }, ds.getCells(0, -1));
        assertArrayEquals(new String[] { "3,100.00", "31" }, ds.getFormattedCells(2, 3));
        assertEquals("SALES", ds.getCubeName());
        AxisInterface[] axes = ds.getResultSetMetadata().getAxes(0, -1);
        assertEquals(2, axes.length);
        assertArrayEquals(new String[] { "Time" }, axes[1].getAxisHeaders());
        TupleElementInterface year = axes[1].getTuple(1).getElement(0);
        // An element's name is its unique member name and its label is the short caption.
        assertEquals("[TIME].[2024]", year.getName());
        assertEquals("2024", year.getLabel());
        assertEquals("[TIME].[YEAR]", year.getUniqueLevelName());
        assertEquals(1, year.getLevelDepth());
        assertEquals(2, year.getChildCount());
        TupleElementInterface units = ds.getResultSetMetadata().getElements(0, 1, 0, 1)[0];
        assertEquals("Units Sold", units.getLabel());
        assertEquals(TupleElementType.MEASURE, units.getType());

        ds.executeQuery("SELECT {[GEOGRAPHY].[Europe].[Germany]} ON COLUMNS, {[TIME].[2023].[Q2]} ON ROWS FROM SALES");
        // An empty cell reads as null and its formatted text as "".
        assertArrayEquals(new Object[] { null }, ds.getCells(0, 0));
        assertArrayEquals(new String[] { "" }, ds.getFormattedCells(0, 0));
        ds.close();
    }

    @Test
    void closeReleasesTheConnectionAndTheCachesOpenedForIt() throws Exception {
        StandInState state = StandInState.get("localhost", server.getLocalPort());
        int clients = ((String[]) state.clients()[0]).length;
        // caches is a private static map, so reflection is used to count its entries before and
        // after.
        Field cachesField = RemoteMetadata.class.getDeclaredField("caches");
        cachesField.setAccessible(true);
        Map<?, ?> caches = (Map<?, ?>) cachesField.get(null);
        int cached = caches.size();
        OLAPDataSet ds = new OLAPDataSet("localhost", server.getLocalPort(), "demo", "demo123", Locale.US, BY_YEAR);
        // Asking for database metadata adds one cache entry, and the connection adds one client.
        // Both counts must fall back after close.
        assertEquals("SALES", ds.getDatabaseMetadata().getCubes(new Filter())[0].getName());
        assertEquals(clients + 1, ((String[]) state.clients()[0]).length);
        assertEquals(cached + 1, caches.size());
        ds.close();
        assertEquals(clients, ((String[]) state.clients()[0]).length);
        assertEquals(cached, caches.size());
    }

    @Test
    void measureFormatIsTheUnitThenWidthDotDecimals() throws Exception {
        Measure amount = new Measure(null, null, "Catalog", "Schema", "SALES", "AMOUNT", "[Measures].[AMOUNT]", "Sales Amount",
            5, 1, 12, 2, "DOLLAR", "");
        // The format is the unit followed by width, a dot and decimals: "DOLLAR", 12 and 2 give
        // "DOLLAR12.2".
        assertEquals("DOLLAR12.2", amount.getFormat());
    }

    @Test
    void measureLabelMapRelabelsTheMeasuresItNames() throws Exception {
        // A null query means nothing runs until setQueryStatement.
        OLAPDataSet ds = new OLAPDataSet("localhost", server.getLocalPort(), "demo", "demo123", Locale.US, null);
        // The map key writes units in lower case yet still relabels [Measures].[UNITS], so the
        // match ignores case. AMOUNT, which is not in the map, keeps its own label.
        ds.setQueryStatement(BY_YEAR, null, Map.of("[Measures].[units]", "Units"));
        assertEquals("Sales Amount", ds.getResultSetMetadata().getElements(0, 0, 0, 1)[0].getLabel());
        assertEquals("Units", ds.getResultSetMetadata().getElements(0, 1, 0, 1)[0].getLabel());
        ds.close();
    }

    @Test
    void sessionDataSetRunsWithoutAnIdOrALocale() throws Exception {
        // A data set built on a session runs with a null id, and no locale is passed.
        assertEquals(4, new OLAPDataSet(session(), BY_YEAR, null).getCellCount());
        OLAPDataSet ds = new OLAPDataSet(session());
        ds.setQueryStatement(BY_YEAR, null, Map.of("[Measures].[units]", "Units"));
        assertEquals("Units", ds.getResultSetMetadata().getElements(0, 1, 0, 1)[0].getLabel());
    }

    @Test
    void refusedQueryGivesTheServerMessage() throws Exception {
        OLAPException e = assertThrows(OLAPException.class, () -> new OLAPDataSet("localhost",
            server.getLocalPort(), "demo", "demo123", "SELECT [TIME].[1999] ON COLUMNS FROM [SALES]"));
        assertTrue(e.getMessage().contains("[TIME].[1999] does not exist"), e.getMessage());
        e = assertThrows(OLAPException.class, () -> new OLAPDataSet("localhost",
            server.getLocalPort(), "demo", "demo123", "SELECT CROSSJOIN([TIME].MEMBERS) FROM [SALES]"));
        assertTrue(e.getMessage().startsWith("Syntax error"), e.getMessage());
    }

    @Test
    void cancelClosesOnlyTheQueryWithTheIdAndCloseReleasesIt() throws Exception {
        ISession_1_1 session = session();
        // Two data sets share the id Q1 and a third uses Q2; the comments in front make the three
        // query texts differ.
        OLAPDataSet first = new OLAPDataSet(session, "/* Q1 */ " + BY_YEAR, "Q1");
        new OLAPDataSet(session, "/* Q1 again */ " + BY_YEAR, "Q1");
        OLAPDataSet second = new OLAPDataSet(session, "/* Q2 */ " + BY_YEAR, "Q2");
        assertEquals(3, openQueries(session).length);
        // Cancelling through first closes both Q1 queries, including the one opened with no
        // variable, and leaves Q2 open and readable.
        first.cancelQuery();
        assertArrayEquals(new String[] { "/* Q2 */ " + BY_YEAR }, openQueries(session));
        // Cell 1 is the 2023 units value, 45.
        assertEquals(45.0, second.getCells(1, 1)[0]);
        // close on second releases Q2, so no queries remain on the session.
        second.close();
        assertEquals(0, openQueries(session).length);
    }

    @Test
    void dataAccessWithoutResultSetThrowsIllegalState() throws Exception {
        // An empty init override leaves the data set without a result set, so reading cells throws
        // IllegalStateException.
        OLAPDataSet ds = new OLAPDataSet(session()) {
            protected void init() {
            }
        };
        assertThrows(IllegalStateException.class, () -> ds.getCells(0, 0));
    }
}
