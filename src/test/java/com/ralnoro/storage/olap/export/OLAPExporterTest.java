package com.ralnoro.storage.olap.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.storage.jdbc.export.RelationalDelimitedValuesExporter;
import com.ralnoro.storage.olap.sasmdx.OLAPDataSet;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class OLAPExporterTest {

    @Test
    void writesHeaderLinesThenRowLabelsAndFormattedCells() throws Exception {
        System.setProperty("ralnoro.metadata.repository", "stubs/repository/example-repository.xml"); // its login demo signs on
        // Port 0 lets the system pick a free port, bound to loopback only. try-with-resources
        // closes it when the test ends.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            OLAPDataSet ds = new OLAPDataSet("localhost", server.getLocalPort(), "demo", "demo123", Locale.US,
                "SELECT {[Measures].[AMOUNT], [Measures].[UNITS]} ON COLUMNS, [TIME].[YEAR].MEMBERS ON ROWS FROM [SALES]");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OLAPExporter.writeToStream(ds.getResultSetMetadata().getResultSet(), out,
                new RelationalDelimitedValuesExporter());
            // The first line is an empty corner cell followed by the measure labels. The next line
            // holds the row axis header "Time" with empty cells. Each year line then holds its
            // label and the formatted cells, such as "4,451.50".
            assertEquals("\"\",\"Sales Amount\",\"Units Sold\"\n"
                + "\"Time\",\"\",\"\"\n"
                + "\"2023\",\"4,451.50\",\"45\"\n"
                + "\"2024\",\"3,100.00\",\"31\"\n", out.toString("UTF-8"));
            ds.close();
        }
    }
}
