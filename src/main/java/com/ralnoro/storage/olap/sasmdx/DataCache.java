package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASMDX.IMDDataSet;
import com.ralnoro.models.CacheException;
import com.ralnoro.models.SparseCache;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.PerformanceTuning;

/**
 * Buffers what a data set reads from its server result: the axes, and the raw and formatted cells
 * in sparse caches that read blocks of the tuning's cell fetch size. A missing cell reads as null
 * raw and "" formatted.
 */
public class DataCache {

    private OLAPDataSet dataSet;
    private IMDDataSet mdDataSet;
    private PerformanceTuning performanceTuning;
    private AxisCache[] axisCaches;
    private final SparseCache unformattedCells;
    private final SparseCache formattedCells;

    DataCache(OLAPDataSet dataSet, IMDDataSet mdDataSet, PerformanceTuning performanceTuning) {
        this.dataSet = dataSet;
        this.mdDataSet = mdDataSet;
        // A null tuning falls back to the defaults.
        this.performanceTuning = performanceTuning == null ? new PerformanceTuning() : performanceTuning;
        // Both cell caches read blocks of the same size.
        int size = this.performanceTuning.getCellFetchSize();
        this.unformattedCells = new SparseCache(new SparseCache.Loader() {
            public Object[] load(long start, long end) throws CacheException {
                return readCells(start, end, false);
            }
        }, size);
        this.formattedCells = new SparseCache(new SparseCache.Loader() {
            public Object[] load(long start, long end) throws CacheException {
                return readCells(start, end, true);
            }
        }, size);
    }

    private Object[] readCells(long start, long end, boolean formatted) throws CacheException {
        DoubleSeqHolder values = new DoubleSeqHolder();
        BooleanSeqHolder missing = new BooleanSeqHolder();
        StringSeqHolder texts = new StringSeqHolder();
        try {
            int n = mdDataSet.ReadCells((int) start, (int) end, values, missing, texts);
            Object[] cells = new Object[n];
            for (int i = 0; i < n; i++) {
                // Raw cells are a Double, or null when the server flags them missing; formatted
                // cells take the server's text whatever the flag.
                cells[i] = formatted ? texts.value[i] : missing.value[i] ? null : Double.valueOf(values.value[i]);
            }
            return cells;
        } catch (GenericError e) {
            // The loader may only throw CacheException, so the server error is wrapped.
            throw new CacheException(e);
        }
    }

    public SparseCache getUnformattedCellCache() {
        return unformattedCells;
    }

    public SparseCache getFormattedCellCache() {
        return formattedCells;
    }

    /**
     * Returns the number of cells, the product of the axes' tuple counts, and hands it to the
     * data set's result set.
     */
    public long getCellCount() throws OLAPException {
        // Starts at 1: with no axes, getAxisCache returns null and the result counts as one cell.
        // An empty axis makes the product 0.
        long count = 1;
        AxisCache[] axes = getAxisCache(0, -1);
        for (int i = 0; axes != null && i < axes.length; i++) {
            count *= axes[i].getAxis().getTupleCount();
        }
        dataSet.setCellCount((int) count);
        return count;
    }

    /**
     * @param index first axis
     * @param count number of axes, or -1 for all from index
     * @return the caches of the axes that exist in that range, or null when none does
     */
    public synchronized AxisCache[] getAxisCache(int index, int count) throws OLAPException {
        // The axis count is read once per server result; flush sets the array back to null.
        if (axisCaches == null) {
            try {
                axisCaches = new AxisCache[mdDataSet.AxisCount()];
            } catch (GenericError e) {
                throw new OLAPException(e, OLAPUtil.getExceptionMessage(e));
            }
        }
        int n = axisCaches.length;
        if (count == -1) {
            // With 3 axes and index 1, count becomes 2.
            count = n - index;
        }
        // An index out of range, or a count of 0, returns null rather than throwing, so callers
        // must handle null.
        if (index < 0 || index >= n || count <= 0) {
            return null;
        }
        // A count reaching past the last axis is cut to the axes that exist.
        AxisCache[] caches = new AxisCache[Math.min(count, n - index)];
        for (int i = 0; i < caches.length; i++) {
            // Each AxisCache is made on first request, and making it reads that axis's description
            // from the server.
            if (axisCaches[index + i] == null) {
                axisCaches[index + i] = new AxisCache(mdDataSet, index + i, dataSet.getResultSetMetadata(),
                                                      performanceTuning.getTupleFetchSize(),
                                                      dataSet.getMeasureLabelMap(), dataSet.getLocale());
            }
            caches[i] = axisCaches[index + i];
        }
        return caches;
    }

    /** Drops every cached axis and cell. */
    public synchronized void flush() {
        axisCaches = null;
        unformattedCells.clear();
        formattedCells.clear();
    }

    /** Drops the cache's content and reads from a new server result from now on. */
    public void flush(OLAPDataSet dataSet, IMDDataSet mdDataSet) {
        flush();
        this.dataSet = dataSet;
        this.mdDataSet = mdDataSet;
    }

    public void setPerformanceTuning(PerformanceTuning performanceTuning) {
        this.performanceTuning = performanceTuning;
        // Unlike the constructor, this does not replace a null tuning with defaults. The new tuple
        // fetch size reaches only axes cached after this call.
        unformattedCells.setBlockSize(performanceTuning.getCellFetchSize());
        formattedCells.setBlockSize(performanceTuning.getCellFetchSize());
    }
}
