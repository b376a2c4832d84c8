/*
 * Tests JDBCConnection and the Swing table, combo box and tree adapters built on it, against an H2
 * in-memory database. Each test gets a fresh database name from a counter, so tables made in one
 * test never reach another. A separate raw connection, keep, holds the database open, since an H2
 * memory database is dropped when its last connection closes. keep also lets tests read rows back
 * to check what the adapters wrote. setUp creates and fills PEOPLE and configures jc without
 * connecting it; tearDown closes jc before keep.
 */
package com.ralnoro.storage.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ralnoro.ComponentException;
import com.ralnoro.swing.models.IndexedMutableTreeNode;

/** The JDBC connection and the table, list, combo box and tree adapters over H2 in memory. */
class JDBCAdaptersTest {

    /**
     * Static so that it survives across test instances; it is incremented before each use, so
     * every URL gets a different number.
     */
    private static int dbNumber;
    private String url;
    private Connection keep;
    private JDBCConnection jc;

    @BeforeEach
    void setUp() throws Exception {
        url = "jdbc:h2:mem:adapters" + (++dbNumber);
        // Opened before jc connects, so the tables created here stay alive for jc to find.
        keep = DriverManager.getConnection(url, "sa", "");
        try (Statement s = keep.createStatement()) {
            s.execute("CREATE TABLE PEOPLE(ID INT PRIMARY KEY, NAME VARCHAR(20), CITY VARCHAR(20), BORN DATE)");
            // The ids run 1 to 3 in the order Ann, Bob, Cy, and several tests rely on that
            // unsorted order. Cy has no birth date.
            s.execute("INSERT INTO PEOPLE VALUES (1, 'Ann', 'Paris', DATE '2020-01-02'), (2, 'Bob', 'Rome', DATE '1960-01-11'), (3, 'Cy', 'Oslo', NULL)");
        }
        jc = new JDBCConnection();
        jc.setDriverName("org.h2.Driver");
        jc.setDatabaseURL(url);
        jc.setUsername("sa");
        jc.setPassword("");
    }

    @AfterEach
    void tearDown() throws Exception {
        jc.close();
        keep.close();
    }

    /**
     * Reads through keep rather than an adapter, so it shows what really reached the database; it
     * returns null when no row matches, which is how a deleted row is detected.
     */
    private Object dbValue(String sql) throws Exception {
        try (Statement s = keep.createStatement(); ResultSet r = s.executeQuery(sql)) {
            return r.next() ? r.getObject(1) : null;
        }
    }

    @Test
    void connectionOpensOnFirstUseAndRunsStatements() throws Exception {
        // The connection is opened on first use and then cached, so a second call returns the same
        // object.
        Connection first = jc.getConnection();
        assertSame(first, jc.getConnection());
        try (Statement s = jc.createStatement()) {
            s.execute("INSERT INTO PEOPLE VALUES (4, 'Dee', 'Kyiv', NULL)");
        }
        // H2 returns COUNT(*) as a Long, hence 4L.
        assertEquals(4L, dbValue("SELECT COUNT(*) FROM PEOPLE"));
        assertEquals("PUBLIC", jc.getSchema());
        // resetConnection closes the cached connection; the next getConnection opens a new one.
        jc.resetConnection();
        assertNotSame(first, jc.getConnection());
        assertTrue(first.isClosed());
    }

    @Test
    void connectionFromUrlAndConnectionInfoNeedsNoDriverName() throws Exception {
        // With no driver name set, the URL plus a Properties object holding user and password is
        // enough to connect.
        JDBCConnection byInfo = new JDBCConnection();
        byInfo.setDatabaseURL(url);
        Properties info = new Properties();
        info.setProperty("user", "sa");
        info.setProperty("password", "");
        byInfo.setConnectionInfo(info);
        assertEquals("PUBLIC", byInfo.getSchema());
        byInfo.close();

        JDBCConnection misspelt = new JDBCConnection();
        misspelt.setDatabaseURL(url);
        // setDriverName loads the class at once, so a misspelt name fails right there;
        // getConnection then throws ComponentException.
        assertThrows(ClassNotFoundException.class, () -> misspelt.setDriverName("org.h2.Drivr"));
        assertThrows(ComponentException.class, misspelt::getConnection);
    }

    @Test
    void tableGivesRowsColumnsValuesAndFormattedText() {
        // Column classes come from the query's column types, so INT ID gives Integer.
        JDBCToTableModelAdapter t = new JDBCToTableModelAdapter(jc, "SELECT ID, NAME, BORN FROM PEOPLE");
        assertEquals(3, t.getRowCount());
        assertEquals(3, t.getColumnCount());
        assertEquals("NAME", t.getColumnName(1));
        assertEquals(Integer.class, t.getColumnClass(0));
        assertEquals("Bob", t.getValueAt(1, 1));
        assertEquals(java.sql.Date.valueOf("2020-01-02"), t.getValueAt(0, 2));
        // Dates are formatted as two-digit day, upper-case month abbreviation and two-digit year:
        // 2020-01-02 becomes "02JAN20".
        assertEquals("02JAN20", t.getFormattedValueAt(0, 2));
        // Once formatted data is used, getValueAt and getColumnClass switch to strings (ID 2 reads
        // as "2"), while getUnformattedValueAt still returns the Date.
        t.setFormattedDataUsed(true);
        assertEquals(String.class, t.getColumnClass(0));
        assertEquals("2", t.getValueAt(1, 0));
        assertEquals(java.sql.Date.valueOf("1960-01-11"), t.getUnformattedValueAt(1, 2));
    }

    @Test
    void tableSortsByColumnsAndClearsTheSort() throws Exception {
        JDBCToTableModelAdapter t = new JDBCToTableModelAdapter(jc, "SELECT ID, NAME FROM PEOPLE");
        // After this sort Cy comes first among Ann, Bob and Cy, so direction 1 orders NAME
        // descending.
        t.sort(new String[] {"NAME"}, new int[] {1});
        assertEquals("Cy", t.getValueAt(0, 1));
        assertArrayEquals(new String[] {"NAME"}, t.getSortedColumns());
        // Empty arrays clear the sort and restore query order, with Ann first again.
        t.sort(new String[0], new int[0]);
        assertEquals("Ann", t.getValueAt(0, 1));
        // The names and directions arrays must be the same length; a mismatch throws
        // SortException.
        assertThrows(com.ralnoro.table.SortException.class, () -> t.sort(new String[] {"NAME"}, new int[0]));
    }

    @Test
    void tableEditsInsertsAndDeletesThroughTheResultSet() throws Exception {
        JDBCToTableModelAdapter t = new JDBCToTableModelAdapter(jc, "SELECT ID, NAME FROM PEOPLE");
        // The adapter starts read-only, and edits throw IllegalStateException until
        // setReadOnly(false).
        assertThrows(IllegalStateException.class, () -> t.setValueAt("x", 0, 1));
        t.setReadOnly(false);
        t.setValueAt("Anna", 0, 1);
        // The edit goes straight to the database and is visible through keep.
        assertEquals("Anna", dbValue("SELECT NAME FROM PEOPLE WHERE ID = 1"));

        // Index -1 appends the row at the end, index 3. It lives only in the model until
        // commitUncommittedRow, but its values can be set and read before the commit. After the
        // commit the count stays 4, because the row now comes from the database.
        t.insertUncommittedRow(-1);
        assertEquals(4, t.getRowCount());
        t.setValueAt(9, 3, 0);
        t.setValueAt("Eve", 3, 1);
        assertEquals("Eve", t.getValueAt(3, 1));
        t.commitUncommittedRow();
        assertEquals("Eve", dbValue("SELECT NAME FROM PEOPLE WHERE ID = 9"));
        assertEquals(4, t.getRowCount());

        // The delete reaches the database, and later rows move up, so Cy goes from index 2 to
        // index 1.
        t.deleteRow(1);
        assertNull(dbValue("SELECT NAME FROM PEOPLE WHERE ID = 2"));
        assertEquals(3, t.getRowCount());
        assertEquals("Cy", t.getValueAt(1, 1));
    }

    @Test
    void deletingARowBelowAnUncommittedRowDeletesTheRowShown() throws Exception {
        JDBCToTableModelAdapter t = new JDBCToTableModelAdapter(jc, "SELECT ID, NAME FROM PEOPLE");
        t.setReadOnly(false);
        // An uncommitted row at index 0 pushes every database row down one place in the view.
        t.insertUncommittedRow(0);
        assertEquals("Ann", t.getValueAt(1, 1));
        // View row 1 must be mapped back to database row 0, so Ann is deleted and Bob is kept.
        t.deleteRow(1);
        assertNull(dbValue("SELECT NAME FROM PEOPLE WHERE ID = 1"));
        assertEquals("Bob", dbValue("SELECT NAME FROM PEOPLE WHERE ID = 2"));
    }

    @Test
    void rowsAreCountedAsReachedOrAllAtOnce() throws Exception {
        try (Statement s = keep.createStatement()) {
            // SYSTEM_RANGE(1, 120) fills N with the integers 1 to 120.
            s.execute("CREATE TABLE N(I INT) AS SELECT X FROM SYSTEM_RANGE(1, 120)");
        }
        JDBCToTableModelAdapter t = new JDBCToTableModelAdapter(jc, "SELECT I FROM N");
        // Without a true count, getRowCount reports only the rows fetched so far, in blocks of 50.
        // Reading row 49 (value 50) fetches the next block, raising the count to 100. Reading row
        // 99 fetches the rest, and only 20 rows remain, so the count becomes 120.
        assertEquals(50, t.getRowCount());
        assertEquals(50, t.getValueAt(49, 0));
        assertEquals(100, t.getRowCount());
        assertEquals(100, t.getValueAt(99, 0));
        assertEquals(120, t.getRowCount());

        JDBCToTableModelAdapter all = new JDBCToTableModelAdapter(jc, "SELECT I FROM N");
        // Asking for the true row count counts all 120 rows up front, and
        // isAccurateRowCountAvailable confirms it.
        all.setTrueRowCountCalculated(true);
        assertEquals(120, all.getRowCount());
        assertTrue(all.isAccurateRowCountAvailable());
    }

    @Test
    void forwardOnlyResultIsRequeriedToGoBack() {
        JDBCToTableModelAdapter t = new JDBCToTableModelAdapter(jc, "SELECT NAME FROM PEOPLE");
        // A forward-only result cannot move back, so by default reading row 0 after row 2 reruns
        // the query. With requery turned off, the same backward step throws IllegalStateException.
        t.setResultSetType(ResultSet.TYPE_FORWARD_ONLY);
        assertEquals("Cy", t.getValueAt(2, 0));
        assertEquals("Ann", t.getValueAt(0, 0));
        t.setResultSetRequeryUsed(false);
        assertEquals("Cy", t.getValueAt(2, 0));
        assertThrows(IllegalStateException.class, () -> t.getValueAt(0, 0));
    }

    @Test
    void failingQueryIsReported() {
        JDBCToTableModelAdapter t = new JDBCToTableModelAdapter(jc, "SELECT NOPE FROM PEOPLE");
        // The bad column makes the query fail on first access, here getRowCount, and the SQL error
        // becomes an IllegalStateException with a fixed message.
        IllegalStateException e = assertThrows(IllegalStateException.class, t::getRowCount);
        assertEquals("The query could not be run.", e.getMessage());
    }

    @Test
    void listAndComboGiveElementsAndSelection() throws Exception {
        JDBCToComboBoxModelAdapter c = new JDBCToComboBoxModelAdapter(jc, "SELECT NAME, CITY FROM PEOPLE");
        assertEquals(3, c.getSize());
        assertEquals("Bob", c.getElementAt(1));
        // Column names in the template, written here in lower case, are replaced by that row's
        // values: Bob's row gives "Bob (Rome)".
        c.setTemplateText("name (city)");
        assertEquals("Bob (Rome)", c.getElementAt(1));

        List<PropertyChangeEvent> events = new ArrayList<>();
        c.addPropertyChangeListener(events::add);
        List<ListDataEvent> listEvents = new ArrayList<>();
        c.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { }
            public void intervalRemoved(ListDataEvent e) { }
            public void contentsChanged(ListDataEvent e) { listEvents.add(e); }
        });
        Object item = c.getElementAt(2);
        c.setSelectedItem(item);
        // Selecting the same item a second time fires nothing, so each listener sees exactly one
        // event. The list event is contentsChanged with index -1, the usual Swing signal for a
        // change of selection.
        c.setSelectedItem(item);
        assertSame(item, c.getSelectedItem());
        assertEquals(1, events.size());
        assertEquals("selectedItem", events.get(0).getPropertyName());
        assertEquals(1, listEvents.size());
        assertEquals(-1, listEvents.get(0).getIndex0());
    }

    @Test
    void treeIsBuiltFromLevelsAndReadLazily() throws Exception {
        try (Statement s = keep.createStatement()) {
            s.execute("CREATE TABLE T(IDX INT PRIMARY KEY, LVL INT, TXT VARCHAR(10))");
            // Rows read in index order describe the tree by level: root; under it a and b; under
            // a, a1 and a2; under a1, a1x and a1y; under b, b1.
            s.execute("INSERT INTO T VALUES (1,1,'root'),(2,2,'a'),(3,3,'a1'),(4,4,'a1x'),(5,4,'a1y'),(6,3,'a2'),(7,2,'b'),(8,3,'b1')");
        }
        JDBCToTreeModelAdapter t = new JDBCToTreeModelAdapter(jc, "SELECT IDX, LVL, TXT FROM T");
        t.setLevelColumnName("LVL");
        t.setIndexColumnName("IDX");
        t.setTextColumnName("TXT");

        // The tree can only be built once the level, index and text column names are all set.
        TreeNode root = (TreeNode) t.getRoot();
        assertEquals("root", root.toString());
        assertEquals(2, t.getChildCount(root));
        Object a = t.getChild(root, 0);
        Object a1 = t.getChild(a, 0);
        assertEquals("a1", a1.toString());
        assertEquals("a2", t.getChild(a, 1).toString());
        // Getting a1 as a child of a does not read a1's own children. The getChildCount call below
        // reads them and finds two.
        assertFalse(((IndexedMutableTreeNode) a1).isChildrenRead());
        assertEquals(2, t.getChildCount(a1));
        assertEquals("a1y", t.getChild(a1, 1).toString());
        // b1 is last and has no deeper rows after it, so it is a leaf.
        assertTrue(t.isLeaf(t.getChild(t.getChild(root, 1), 0)));
    }

    @Test
    void treeQueryMayFilterAndOrderItsRows() throws Exception {
        try (Statement s = keep.createStatement()) {
            s.execute("CREATE TABLE T(IDX INT PRIMARY KEY, LVL INT, TXT VARCHAR(10))");
            s.execute("INSERT INTO T VALUES (1,1,'root'),(2,2,'a'),(3,3,'a1'),(4,4,'a1x'),(5,4,'a1y'),(6,3,'a2'),(7,2,'b'),(8,3,'b1')");
        }
        // Both queries drop a1x, one with WHERE and ORDER BY and the other through a subquery;
        // either way a1 must keep just a1y.
        for (String query : new String[] {"SELECT IDX, LVL, TXT FROM T WHERE TXT <> 'a1x' ORDER BY IDX",
                "SELECT * FROM (SELECT IDX, LVL, TXT FROM T WHERE TXT <> 'a1x') S"}) {
            JDBCToTreeModelAdapter t = new JDBCToTreeModelAdapter(jc, query);
            // Three levels are read up front, down to a1; a1's children are read later.
            t.setInitialLevelsRead(3);
            t.setLevelColumnName("LVL");
            t.setIndexColumnName("IDX");
            t.setTextColumnName("TXT");
            Object a1 = t.getChild(t.getChild(t.getRoot(), 0), 0);
            assertEquals(1, t.getChildCount(a1), query);
            assertEquals("a1y", t.getChild(a1, 0).toString(), query);
        }
    }

    @Test
    void treeLoadsOnceTheLevelColumnIsSetRightAfterAFailedQuery() throws Exception {
        try (Statement s = keep.createStatement()) {
            s.execute("CREATE TABLE ORG(IDX INT PRIMARY KEY, LVL INT, TXT VARCHAR(10))");
            s.execute("INSERT INTO ORG VALUES (1,1,'board'),(2,2,'sales'),(3,2,'labs')");
        }
        JDBCToTreeModelAdapter t = new JDBCToTreeModelAdapter(jc, "SELECT IDX, LVL, TXT FROM ORG");
        t.setIndexColumnName("IDX");
        t.setTextColumnName("TXT");
        // LEVELS is not a column of the query, so the load fails with IllegalStateException.
        // Setting the right column afterwards must still build the tree: board with two children.
        assertThrows(IllegalStateException.class, () -> t.setLevelColumnName("LEVELS"));

        t.setLevelColumnName("LVL");
        assertEquals("board", t.getRoot().toString());
        assertEquals(2, t.getChildCount(t.getRoot()));
    }
}
