/*
 * Reads one axis of a server result through IMDDataSet. The constructor calls AxisInfo once for
 * the axis's tuple count, depth and per-position hierarchy, dimension, header and level names,
 * then builds the Axis over them. Tuples are read lazily: the first getTuples call makes
 * readTuples fetch every tuple in blocks through ReadTuples, build the Tuple and TupleElement
 * objects, compute header spans with OLAPUtil.calculateSpan and keep the array. Later calls only
 * copy ranges from it. Server GenericError failures are rethrown as OLAPException.
 */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.iom.SASMDX.IMDDataSet;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.omg.CORBA.IntHolder;

/**
 * Holds one axis of a server result: its description, read when the cache is made, and its
 * tuples, read on first request in blocks of the tuning's tuple fetch size. A measure named in the
 * data set's measure label map takes the map's label instead of the server's caption.
 */
public class AxisCache {

    /** Unique name of the dimension whose members are measures. */
    private static final String MEASURES = "[Measures]";

    private final IMDDataSet mdDataSet;
    private final int axisNumber;
    private final int tupleCount;
    private final int tupleDepth;
    private final String[] hierarchyNames;
    private final String[] dimensionNames;
    private final String[] axisHeaders;
    private final String[] uniqueLevelNames;
    private final int fetchSize;
    private final Axis axis;
    /**
     * Keys are measure unique names upper-cased in the data set's locale; null means no measure
     * takes a replacement label.
     */
    private final Map<String, String> measureLabels;
    private final Locale locale;
    /**
     * Stays null until every block is read and spans are set, so a failed read leaves it null and
     * the next call reads again.
     */
    private TupleInterface[] tuples;

    AxisCache(IMDDataSet mdDataSet, int axisNumber, ResultSetMetadataInterface resultSetMetadata,
              int fetchSize, Map<String, String> measureLabels, Locale locale) throws OLAPException {
        this.mdDataSet = mdDataSet;
        this.measureLabels = measureLabels;
        this.locale = locale;
        this.axisNumber = axisNumber;
        this.fetchSize = fetchSize;
        IntHolder count = new IntHolder();
        IntHolder depth = new IntHolder();
        StringSeqHolder hierarchies = new StringSeqHolder();
        StringSeqHolder dimensions = new StringSeqHolder();
        StringSeqHolder headers = new StringSeqHolder();
        StringSeqHolder levels = new StringSeqHolder();
        try {
            // AxisInfo fills all six holders in one server call; their values are copied into the
            // final fields below.
            mdDataSet.AxisInfo(axisNumber, count, depth, hierarchies, dimensions, headers, levels);
        } catch (GenericError e) {
            throw new OLAPException(e, OLAPUtil.getExceptionMessage(e));
        }
        this.tupleCount = count.value;
        this.tupleDepth = depth.value;
        this.hierarchyNames = hierarchies.value;
        this.dimensionNames = dimensions.value;
        this.axisHeaders = headers.value;
        this.uniqueLevelNames = levels.value;
        this.axis = new Axis(this, axisNumber, tupleCount, tupleDepth, hierarchyNames, dimensionNames,
                             resultSetMetadata);
    }

    public Axis getAxis() {
        return axis;
    }

    public String[] getHierarchyNames() {
        return hierarchyNames;
    }

    public String[] getDimensionNames() {
        return dimensionNames;
    }

    public String[] getAxisHeaders() {
        return axisHeaders;
    }

    public String[] getUniqueLevelNames() {
        return uniqueLevelNames;
    }

    public int getMaximumTupleDepth() {
        return tupleDepth;
    }

    /**
     * @param index first tuple
     * @param count number of tuples, or -1 for all from index
     */
    public TupleInterface[] getTuples(int index, int count) throws OLAPException {
        // With 10 tuples and index 4, a count of -1 becomes 6, covering tuples 4 to 9.
        if (count == -1) {
            count = tupleCount - index;
        }
        // This also rejects an index past the end given with count -1, since the derived count is
        // then negative.
        if (index < 0 || count < 0 || index + count > tupleCount) {
            throw new IllegalArgumentException(RB.getStringResource("AxisCache.", "invalidIndex.ex.txt"));
        }
        // The whole axis is read even for a short range; the copy keeps callers from replacing
        // entries of the cached array.
        return Arrays.copyOfRange(readTuples(), index, index + count);
    }

    /**
     * Synchronized so that two first callers do not both read from the server; the second finds
     * the array already set.
     */
    private synchronized TupleInterface[] readTuples() throws OLAPException {
        if (tuples != null) {
            return tuples;
        }
        TupleInterface[] all = new TupleInterface[tupleCount];
        VariableArray2dOfStringHolder names = new VariableArray2dOfStringHolder();
        VariableArray2dOfStringHolder labels = new VariableArray2dOfStringHolder();
        VariableArray2dOfStringHolder levels = new VariableArray2dOfStringHolder();
        VariableArray2dOfStringHolder depths = new VariableArray2dOfStringHolder();
        VariableArray2dOfStringHolder display = new VariableArray2dOfStringHolder();
        try {
            // With 250 tuples and a fetch size of 100, the blocks start at 0, 100 and 200 and ask
            // for 100, 100 and 50 tuples.
            for (int start = 0; start < tupleCount; start += fetchSize) {
                // The holders are refilled on each call and indexed from 0 within the block, so i
                // is offset by start only when placing the tuple.
                int n = mdDataSet.ReadTuples(axisNumber, start, Math.min(fetchSize, tupleCount - start),
                                             names, labels, levels, depths, display);
                for (int i = 0; i < n; i++) {
                    Tuple tuple = new Tuple(axis, start + i);
                    // The element count comes from the names row of each tuple, not from the axis
                    // depth.
                    TupleElement[] elements = new TupleElement[names.value[i].length];
                    for (int j = 0; j < elements.length; j++) {
                        // Element j belongs to the dimension at position j; a [Measures]
                        // dimension, matched without regard to case, marks the element as a
                        // measure.
                        TupleElementType type = MEASURES.equalsIgnoreCase(dimensionNames[j])
                            ? TupleElementType.MEASURE : TupleElementType.MEMBER;
                        // The server's caption is kept for non-measures, when there is no map, or
                        // when the map has no entry for the upper-cased name.
                        String label = type != TupleElementType.MEASURE || measureLabels == null ? null
                            : measureLabels.get(names.value[i][j].toUpperCase(locale));
                        elements[j] = new TupleElement(tuple, j, names.value[i][j],
                                                       label != null ? label : labels.value[i][j],
                                                       levels.value[i][j], depths.value[i][j],
                                                       display.value[i][j], new HashMap(), type);
                    }
                    tuple.setTupleDepth(elements.length);
                    tuple.setElements(elements);
                    all[start + i] = tuple;
                }
            }
        } catch (GenericError e) {
            throw new OLAPException(e, OLAPUtil.getExceptionMessage(e));
        }
        // Spans are computed only once all tuples exist, because a run of equal members can cross
        // a block boundary.
        OLAPUtil.calculateSpan(all);
        tuples = all;
        return tuples;
    }
}
