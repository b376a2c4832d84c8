/*
 * Tests exporting a JDBC-backed table model as quoted CSV and as Excel XML. Each test gets a fresh
 * in-memory H2 table whose rows hold an embedded double quote, a '<' and a null date, to exercise
 * escaping and empty cells.
 */
package com.ralnoro.storage.jdbc.export;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ralnoro.storage.jdbc.JDBCToTableModelAdapter;

/** Export of a JDBC table model as CSV and as Excel XML. */
class RelationalExportTest {

    private Connection conn;
    private JDBCToTableModelAdapter model;

    @BeforeEach
    void setUp() throws Exception {
        // An in-memory H2 database lives until its last connection closes, so closing it in
        // tearDown lets the next setUp create table P again.
        conn = DriverManager.getConnection("jdbc:h2:mem:export");
        try (Statement s = conn.createStatement()) {
            s.execute("CREATE TABLE P(ID INT PRIMARY KEY, NAME VARCHAR(20), BORN DATE)");
            s.execute("INSERT INTO P VALUES (1, 'say \"hi\"', DATE '2020-01-02'), (2, 'a<b', NULL), (3, 'Cy', DATE '1960-01-01')");
        }
        model = new JDBCToTableModelAdapter(conn, "SELECT ID, NAME, BORN FROM P");
    }

    @AfterEach
    void tearDown() throws Exception {
        conn.close();
    }

    @Test
    void csvHasQuotedCellsWithQuotesDoubled() {
        StringWriter w = new StringWriter();
        // The 0 and 2 limit the output to the first two rows, ids 1 and 2. The header comes first,
        // every cell is quoted, and embedded quotes are doubled. The date prints as day, month
        // abbreviation and two-digit year, and a null prints as an empty quoted cell.
        RelationalTableModelExporter.writeToStream(model, w, new RelationalDelimitedValuesExporter(), 0, 2, false);
        assertEquals("\"ID\",\"NAME\",\"BORN\"\n\"1\",\"say \"\"hi\"\"\",\"02JAN20\"\n\"2\",\"a<b\",\"\"\n", w.toString());
    }

    @Test
    void excelSheetDeclaresItsRealRowAndColumnCounts() {
        StringWriter w = new StringWriter();
        // Passing -1 exports every row, and the single-element array adds a title to the sheet.
        RelationalTableModelExporter.writeToStream(model, w, new RelationalExcelXMLExporter(), 0, -1, false, null,
                null, new String[] {"Title"}, null);
        String xml = w.toString();
        Matcher m = Pattern.compile("ss:ExpandedColumnCount=\"(\\d+)\" ss:ExpandedRowCount=\"(\\d+)\"").matcher(xml);
        assertTrue(m.find());
        assertEquals("3", m.group(1));
        // The declared row count must equal the number of <Row> elements actually written, 5 here,
        // and the column count is the three query columns.
        assertEquals(xml.split("<Row>", -1).length - 1, Integer.parseInt(m.group(2)));
        assertEquals(5, Integer.parseInt(m.group(2)));
        // Text is XML-escaped, so '<' appears as &lt; inside a String cell.
        assertTrue(xml.contains("<Cell><Data ss:Type=\"String\">a&lt;b</Data></Cell>"));
        assertTrue(xml.endsWith("</Table>\n  </Worksheet>\n</Workbook>\n"));
    }
}
