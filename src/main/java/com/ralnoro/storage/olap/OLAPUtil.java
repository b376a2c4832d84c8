package com.ralnoro.storage.olap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Helpers shared by the OLAP data sets: cell ordinals and tuple coordinates, the coordinates and
 * spans of tuple elements, and exception messages.
 * <p>
 * Cells are numbered with the first axis varying fastest: on a result with 3 columns and 2 rows,
 * the cell at column 1, row 1 has ordinal 1 + 1 * 3 = 4. The slicer axis (-1) adds no cells.
 */
public class OLAPUtil {

    /**
     * Zero-length arrays cannot be changed, so one instance of each serves every caller.
     */
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final TupleInterface[] EMPTY_TUPLE_ARRAY = new TupleInterface[0];

    private OLAPUtil() {
    }

    /**
     * @return the tuple counts of the regular axes, in axis-number order.
     */
    private static int[] getTupleCounts(ResultSetMetadataInterface metadata) throws OLAPException {
        AxisInterface[] axes = metadata.getAxes(0, -1);
        List<AxisInterface> regular = new ArrayList<AxisInterface>();
        // Null entries and the slicer axis (-1) are skipped, because neither adds a dimension to
        // the cell ordinal.
        for (int i = 0; axes != null && i < axes.length; i++) {
            if (axes[i] != null && axes[i].getAxisNumber() >= 0) {
                regular.add(axes[i]);
            }
        }
        int[] counts = new int[regular.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = regular.get(i).getTupleCount();
        }
        return counts;
    }

    /**
     * Returns the ordinal of the cell at the given tuple coordinates, one per axis; coordinates
     * past the number of axes are ignored.
     */
    public static long calculateCellOrdinal(ResultSetMetadataInterface metadata, int[] coordinates)
            throws OLAPException {
        int[] counts = getTupleCounts(metadata);
        long ordinal = 0;
        long factor = 1;
        // Coordinates past the axis count are ignored, and axes with no coordinate given count as
        // 0.
        for (int i = 0; i < counts.length && i < coordinates.length; i++) {
            // A coordinate outside 0 to tupleCount - 1 would land on another cell, so it is
            // rejected.
            if (coordinates[i] < 0 || coordinates[i] >= counts[i]) {
                throw new IllegalArgumentException("coordinate " + coordinates[i] + " on axis " + i);
            }
            // factor is the product of the earlier axes' counts: with counts {3, 2} and
            // coordinates {1, 1}, this gives 1 * 1 + 1 * 3 = 4.
            ordinal += coordinates[i] * factor;
            factor *= counts[i];
        }
        return ordinal;
    }

    /**
     * Returns the tuple coordinates, one per axis, of the cell with the given ordinal.
     */
    public static int[] calculateTupleCoordinates(ResultSetMetadataInterface metadata, long ordinal)
            throws OLAPException {
        int[] counts = getTupleCounts(metadata);
        int[] coordinates = new int[counts.length];
        for (int i = 0; i < counts.length; i++) {
            // An empty axis is skipped so that a zero count never divides; its coordinate stays 0.
            if (counts[i] > 0) {
                // With counts {3, 2}, ordinal 4 gives 4 % 3 = 1, then 4 / 3 = 1 and 1 % 2 = 1, so
                // the coordinates are {1, 1}.
                coordinates[i] = (int) (ordinal % counts[i]);
                ordinal /= counts[i];
            }
        }
        return coordinates;
    }

    private static int getMaximumDepth(TupleInterface[] tuples) throws OLAPException {
        int depth = 0;
        for (int k = 0; k < tuples.length; k++) {
            // Tuples on one axis may differ in depth, so every tuple is checked.
            depth = Math.max(depth, tuples[k].getTupleDepth());
        }
        return depth;
    }

    private static boolean sameMember(TupleInterface a, TupleInterface b, int index) throws OLAPException {
        // Both tuples must reach the position; unique names are compared, and two null names count
        // as equal.
        return index < a.getTupleDepth() && index < b.getTupleDepth()
            && Objects.equals(a.getElement(index).getName(), b.getElement(index).getName());
    }

    /**
     * Sets the minimum and maximum coordinates of every tuple element: the first and last tuple of
     * the run of neighbouring tuples that hold the same member at that position under the same
     * members at the positions before it.
     */
    public static void calculateMinMaxCoordinates(TupleInterface[] tuples) throws OLAPException {
        if (tuples == null) {
            return;
        }
        int n = tuples.length;
        // runStart accumulates over positions: a run broken at a shallower position stays broken
        // at every deeper one. For (A,x),(A,x),(B,x), x forms the runs 0-1 and 2, not 0-2.
        boolean[] runStart = new boolean[n];
        int depth = getMaximumDepth(tuples);
        for (int index = 0; index < depth; index++) {
            for (int k = 0; k < n; k++) {
                // k == 0 is tested first, so tuples[k - 1] is never read for the first tuple.
                runStart[k] = runStart[k] || k == 0 || !sameMember(tuples[k - 1], tuples[k], index);
            }
            int start = 0;
            // k == n closes the last run, which no later run start would close.
            for (int k = 1; k <= n; k++) {
                if (k == n || runStart[k]) {
                    for (int m = start; m < k; m++) {
                        // A tuple too short for this position differs from both neighbours, so it
                        // forms a run of its own and nothing is set on it.
                        if (index < tuples[m].getTupleDepth()) {
                            TupleElementInterface element = tuples[m].getElement(index);
                            element.setMinimumCoordinate(start);
                            element.setMaximumCoordinate(k - 1);
                        }
                    }
                    start = k;
                }
            }
        }
    }

    /**
     * Sets the spans used to format headers: the element that starts a run (see
     * {@link #calculateMinMaxCoordinates}) spans the run's tuples and the other elements of the
     * run span 0; the last element of a tuple shorter than the deepest tuple spans the remaining
     * positions in depth.
     */
    public static void calculateSpan(TupleInterface[] tuples) throws OLAPException {
        if (tuples == null) {
            return;
        }
        // Spans are derived from the minimum and maximum coordinates, so those are computed first.
        calculateMinMaxCoordinates(tuples);
        int depth = getMaximumDepth(tuples);
        for (int k = 0; k < tuples.length; k++) {
            int tupleDepth = tuples[k].getTupleDepth();
            for (int index = 0; index < tupleDepth; index++) {
                TupleElementInterface element = tuples[k].getElement(index);
                int min = element.getMinimumCoordinate();
                // Only the first tuple of a run gets the run's length. For a run over tuples 0-1,
                // the element in tuple 0 spans 2 and the one in tuple 1 spans 0.
                element.setSpan(min == k ? element.getMaximumCoordinate() - min + 1 : 0);
                // With a deepest tuple of 3 and a tuple of depth 2, the element at index 1 spans 3
                // - 1 = 2 positions.
                element.setSpanDepth(index == tupleDepth - 1 ? depth - index : 1);
            }
        }
    }

    /**
     * Returns the message of an exception, or of the first cause that has one, or else the
     * exception's class name.
     */
    public static String getExceptionMessage(Throwable exception) {
        // Walks the cause chain, skipping null and empty messages.
        for (Throwable t = exception; t != null; t = t.getCause()) {
            String message = t.getMessage();
            if (message != null && message.length() > 0) {
                return message;
            }
        }
        // A null exception gives null.
        return exception == null ? null : exception.getClass().getName();
    }
}
