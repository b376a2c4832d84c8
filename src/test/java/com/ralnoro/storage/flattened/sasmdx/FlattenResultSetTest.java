/*
 * Tests FlattenResultSet, which runs an MDX query against the given host and port and reads the
 * answer as JDBC rows: a first column for the row member, then one column per measure. One
 * loopback socket is opened before all tests and closed after them, and its port is passed to
 * every result set. The repository system property is set in the same setup, before any result set
 * is built. The tests cover metadata, stepping through rows, the format constants, a cell with no
 * value, and a query the server rejects.
 */
package com.ralnoro.storage.flattened.sasmdx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.services.connection.StandInState;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FlattenResultSetTest {
    static ServerSocket server;

    @BeforeAll
    static void listen() throws Exception {
        System.setProperty("ralnoro.metadata.repository", "stubs/repository/example-repository.xml"); // its login demo signs on
        // Port 0 lets the system pick a free port, so runs never clash on a fixed number, and the
        // loopback address keeps the socket local.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    @AfterAll
    static void close() throws Exception {
        server.close();
    }

    /**
     * Uses FORMAT_RAWANDFORMATTED, so getDouble returns the raw numbers rather than parsing
     * display text.
     */
    FlattenResultSet query(String mdx) throws SQLException {
        return new FlattenResultSet("localhost", server.getLocalPort(), "demo", "demo123", mdx,
            FlattenResultSet.FORMAT_RAWANDFORMATTED);
    }

    @Test
    void readsRowsFromTheFirstRowOnWithMetadata() throws Exception {
        StandInState state = StandInState.get("localhost", server.getLocalPort());
        // The number of entries in the first element of clients() is taken before the query so the
        // test can check, after close, that it has returned to the same count.
        int clients = ((String[]) state.clients()[0]).length;
        FlattenResultSet rs = query("SELECT {[Measures].[AMOUNT], [Measures].[UNITS]} ON COLUMNS,"
            + " [TIME].[YEAR].MEMBERS ON ROWS FROM [SALES]");
        ResultSetMetaData md = rs.getMetaData();
        // Three columns: the row label (Time) followed by the two measures, AMOUNT and UNITS.
        assertEquals(3, md.getColumnCount());
        assertEquals("Time", md.getColumnName(1));
        assertEquals(Types.DOUBLE, md.getColumnType(2));
        assertTrue(rs.next());
        assertEquals("2023", rs.getString(1));
        assertEquals(4451.5, rs.getDouble(2));
        // Columns can also be found by their label; "Units Sold" is the label of the UNITS
        // measure.
        assertEquals(45.0, rs.getDouble("Units Sold"));
        assertTrue(rs.next());
        assertEquals(3100.0, rs.getDouble(2));
        // Two years on the row axis give exactly two rows, so the third call to next() returns
        // false.
        assertFalse(rs.next());
        rs.close();
        assertEquals(clients, ((String[]) state.clients()[0]).length);
    }

    @Test
    void defaultFormatReadsFormattedValuesAsObjects() throws Exception {
        FlattenResultSet rs = new FlattenResultSet("localhost", server.getLocalPort(), "demo", "demo123",
            "SELECT {[Measures].[AMOUNT], [Measures].[UNITS]} ON COLUMNS, [TIME].[YEAR].MEMBERS ON ROWS FROM [SALES]");
        assertTrue(rs.next());
        // With no format argument, getObject returns display text rather than numbers, for example
        // 4451.5 as "4,451.50" and 45 as "45".
        assertEquals("2023", rs.getObject(1));
        assertEquals("4,451.50", rs.getObject(2));
        assertEquals("45", rs.getObject("Units Sold"));
    }

    @Test
    void formatsWithoutEmptyRowsReadRawValues() throws Exception {
        for (int format : new int[] {FlattenResultSet.FORMAT_RAWNOEMPTY, FlattenResultSet.FORMAT_RAWANDFORMATTEDNOEMPTY}) {
            FlattenResultSet rs = new FlattenResultSet("localhost", server.getLocalPort(), "demo", "demo123",
                "SELECT {[Measures].[AMOUNT], [Measures].[UNITS]} ON COLUMNS, [TIME].[YEAR].MEMBERS ON ROWS FROM [SALES]", format);
            assertTrue(rs.next());
            assertEquals(4451.5, rs.getDouble(2));
            // getDouble returns the raw 4451.5 in both formats, but getString differs: RAWNOEMPTY
            // gives "4451.5" and RAWANDFORMATTEDNOEMPTY gives "4,451.50".
            assertEquals(format == FlattenResultSet.FORMAT_RAWNOEMPTY ? "4451.5" : "4,451.50", rs.getString(2));
        }
    }

    @Test
    void missingCellReadsAsNaNAndBadQueryFails() throws Exception {
        FlattenResultSet rs = query("SELECT {[GEOGRAPHY].[Europe].[Germany]} ON COLUMNS, {[TIME].[2023].[Q2]} ON ROWS FROM [SALES]");
        assertTrue(rs.next());
        // The Germany by 2023 Q2 cell has no value, and getDouble reports it as NaN rather than 0.
        assertTrue(Double.isNaN(rs.getDouble(2)));
        // The rejected query fails inside the constructor, so query() throws before any row can be
        // read.
        SQLException e = assertThrows(SQLException.class, () -> query("SELECT FROM [SALES]"));
        assertTrue(e.getMessage().startsWith("Syntax error"), e.getMessage());
    }
}
