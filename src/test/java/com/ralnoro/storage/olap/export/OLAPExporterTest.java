/*
 * Tests OLAPExporter.writeToStream with the delimited-values exporter in two ways. The first
 * export writes a result fetched by an OLAPDataSet over a loopback port and checks the exact text.
 * The second builds a result in memory and exports it from two threads, checking that an export
 * running alongside another still produces the same text it would produce alone.
 */
package com.ralnoro.storage.olap.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.storage.jdbc.export.RelationalDelimitedValuesExporter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.storage.olap.embedded.Axis;
import com.ralnoro.storage.olap.embedded.ResultSet;
import com.ralnoro.storage.olap.embedded.ResultSetMetadata;
import com.ralnoro.storage.olap.embedded.Tuple;
import com.ralnoro.storage.olap.embedded.TupleElement;
import com.ralnoro.storage.olap.sasmdx.OLAPDataSet;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class OLAPExporterTest {

    @Test
    void writesHeaderLinesThenRowLabelsAndFormattedCells() throws Exception {
        System.setProperty("ralnoro.metadata.repository", "stubs/repository/example-repository.xml"); // its login demo signs on
        // try-with-resources closes the socket when the test ends, even if an assertion fails.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            OLAPDataSet ds = new OLAPDataSet("localhost", server.getLocalPort(), "demo", "demo123", Locale.US,
                "SELECT {[Measures].[AMOUNT], [Measures].[UNITS]} ON COLUMNS, [TIME].[YEAR].MEMBERS ON ROWS FROM [SALES]");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OLAPExporter.writeToStream(ds.getResultSetMetadata().getResultSet(), out,
                new RelationalDelimitedValuesExporter());
            // The expected text is a header line for the column axis with an empty corner cell,
            // then the row-axis header followed by blanks, then one line per row label with its
            // formatted cells. Every value is quoted, separated by commas and ended with "\n".
            assertEquals("\"\",\"Sales Amount\",\"Units Sold\"\n"
                + "\"Time\",\"\",\"\"\n"
                + "\"2023\",\"4,451.50\",\"45\"\n"
                + "\"2024\",\"3,100.00\",\"31\"\n", out.toString("UTF-8"));
            ds.close();
        }
    }

    @Test
    void anExportStartedWhileAnotherRunsWaitsForIt() throws Exception {
        Axis columns = new Axis(0, new String[] { "Measures" }, new TupleInterface[] { tuple("Amount") });
        Axis rows = new Axis(1, new String[] { "Year" }, new TupleInterface[] { tuple("2023"), tuple("2024") });
        // The in-memory axes are given unique level names explicitly, alongside the headers passed
        // to their constructors.
        columns.setUniqueLevelNames(new String[] { "[Measures]" });
        rows.setUniqueLevelNames(new String[] { "[TIME].[YEAR]" });
        ResultSet rs = new ResultSet(new ResultSetMetadata(new AxisInterface[] { columns, rows }));
        rs.setCells(0, 1, new Object[] { 10.0, 20.0 });
        // An export with nothing else running gives the text the threaded export must match.
        StringWriter alone = new StringWriter();
        OLAPExporter.writeToStream(rs, alone, new RelationalDelimitedValuesExporter());

        CountDownLatch inside = new CountDownLatch(1);
        CountDownLatch otherDone = new CountDownLatch(1);
        // When this writer first writes text containing "Measures", it signals inside and then
        // waits up to one second for the other export to finish. If the exports are serialized,
        // the other cannot finish meanwhile, so the wait times out and this export then completes.
        StringWriter first = new StringWriter() {
            public void write(String text) {
                if (text.contains("Measures")) {
                    inside.countDown();
                    try {
                        otherDone.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                super.write(text);
            }
        };
        Thread thread = new Thread(() -> OLAPExporter.writeToStream(rs, first, new RelationalDelimitedValuesExporter()));
        thread.start();
        // The second export starts only once the first is paused in the middle of its header.
        assertTrue(inside.await(5, TimeUnit.SECONDS));
        Thread other = new Thread(() -> {
            OLAPExporter.writeToStream(rs, new StringWriter(), new RelationalDelimitedValuesExporter());
            otherDone.countDown();
        });
        other.start();
        thread.join();
        other.join();
        // Whatever order the threads ran in, the paused export's text must equal the text from the
        // export that ran alone.
        assertEquals(alone.toString(), first.toString());
    }

    private static Tuple tuple(String name) throws Exception {
        return new Tuple(new TupleElementInterface[] { new TupleElement(name) });
    }
}
