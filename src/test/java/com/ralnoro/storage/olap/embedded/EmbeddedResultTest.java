/*
 * Tests the embedded OLAP result classes built wholly in memory: TupleElement values grouped into
 * Tuple objects, Tuple objects into each Axis, axes into a ResultSetMetadata, and a ResultSet
 * holding the cells. The helper result() builds two measures on columns by three year-and-quarter
 * tuples on rows. Its cells are stored row after row, columns fastest, so a cell's index is row *
 * 2 + column. The tests read the result back directly and through OLAPDataSet, and cover span
 * calculation, writing cell ranges, element renumbering and slicer handling.
 */
package com.ralnoro.storage.olap.embedded;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import org.junit.jupiter.api.Test;

class EmbeddedResultTest {

    /**
     * One TupleElement per name, one for each level of the axis.
     */
    static Tuple tuple(String... names) throws OLAPException {
        TupleElementInterface[] elements = new TupleElementInterface[names.length];
        for (int i = 0; i < names.length; i++) {
            elements[i] = new TupleElement(names[i]);
        }
        return new Tuple(elements);
    }

    static ResultSet result() throws OLAPException {
        Axis columns = new Axis(0, new String[] { "Measures" }, new TupleInterface[] { tuple("Amount"), tuple("Units") });
        Axis rows = new Axis(1, new String[] { "Year", "Quarter" },
            new TupleInterface[] { tuple("2023", "Q1"), tuple("2023", "Q2"), tuple("2024", "Q1") });
        ResultSet rs = new ResultSet(new ResultSetMetadata(new AxisInterface[] { columns, rows }));
        // The range 0 to 5 is inclusive, so it takes all six values: 10.0 and 1 for 2023 Q1, up to
        // 30.0 and 3 for 2024 Q1.
        rs.setCells(0, 5, new Object[] { 10.0, 1, 20.0, 2, 30.0, 3 });
        return rs;
    }

    @Test
    void builtResultReadsBackCellsAxesAndSpans() throws Exception {
        OLAPDataSet ds = new OLAPDataSet(result());
        assertEquals(6, ds.getCellCount());
        // An end of -1 reads to the last cell, so starting at 4 gives the 2024 Q1 row. Formatted
        // cells here are plain text of the values: 20.0 becomes "20.0".
        assertArrayEquals(new Object[] { 30.0, 3 }, ds.getCells(4, -1));
        assertArrayEquals(new String[] { "20.0", "2" }, ds.getFormattedCells(2, 3));
        TupleInterface[] rows = ds.getResultSetMetadata().getTuples(1, 0, -1);
        assertEquals("Q2", rows[1].getElement(1).getLabel());
        TupleElementInterface first2023 = rows[0].getElement(0);
        // The first 2023 covers rows 0 and 1 because the next tuple repeats 2023, giving span 2.
        // The repeat gets span 0, and 2024, which stands alone, gets span 1.
        assertEquals(0, first2023.getMinimumCoordinate());
        assertEquals(1, first2023.getMaximumCoordinate());
        assertEquals(2, first2023.getSpan());
        assertEquals(0, rows[1].getElement(0).getSpan());
        assertEquals(1, rows[2].getElement(0).getSpan());
    }

    @Test
    void cellRangeAcrossARowSetsEachCellBetween() throws Exception {
        ResultSet rs = result();
        // Cells 1 to 4 are overwritten across the row boundary, and only cells 0 and 5 keep their
        // old values.
        rs.setCells(1, 4, new Object[] { "a", "b", "c", "d" });
        assertArrayEquals(new Object[] { 10.0, "a", "b", "c", "d", 3 }, rs.getCells(0, -1));
    }

    @Test
    void elementIndexesFollowTheListOrder() throws Exception {
        Tuple t = tuple("Year", "Quarter", "Month");
        // After the remove and the insert, each element's index is renumbered to its list
        // position: Quarter 0, Week 1, Month 2.
        t.removeElement(0);
        t.addElement(1, new TupleElement("Week"));
        for (int i = 0; i < 3; i++) {
            assertEquals(i, t.getElement(i).getTupleElementIndex());
        }
    }

    @Test
    void slicerAxisGivenAnotherNumberIsStoredAsSlicer() throws Exception {
        ResultSet rs = result();
        ResultSetMetadata metadata = (ResultSetMetadata) rs.getResultSetMetadata();
        Axis slicer = new Axis(0, new String[] { "Region" }, new TupleInterface[] { tuple("Europe") });
        // The axis was built as number 0, but setSlicerAxis stores it under -1, renumbers it to -1
        // and links it back to this metadata. The cell count is unchanged.
        metadata.setSlicerAxis(slicer);
        assertSame(slicer, metadata.getAxis(-1));
        assertEquals(-1, slicer.getAxisNumber());
        assertSame(metadata, slicer.getResultSetMetadata());
        assertEquals(6, rs.getCellCount());
    }
}
