package com.ralnoro.storage.olap;

/**
 * Controls how much a data set fetches from its data provider in one call. One object belongs to
 * one data set (its model); a data set given an object bound to another one uses a clone.
 */
public class PerformanceTuning implements Cloneable {

    /**
     * DataCache uses this as the block size of both of its cell caches.
     */
    private int cellFetchSize = 1000;
    /**
     * AxisCache steps its ReadTuples loop by this value, so it must be positive or that loop never
     * advances.
     */
    private int tupleFetchSize = 100;
    private OLAPDataSetInterface model;

    /** @return the number of cells read from the server in one call. */
    public int getCellFetchSize() { return cellFetchSize; }

    /** @return the number of tuples read from the server in one call. */
    public int getTupleFetchSize() { return tupleFetchSize; }

    public OLAPDataSetInterface getModel() { return model; }

    public void setModel(OLAPDataSetInterface model) { this.model = model; }

    /** @return a copy bound to no data set. */
    public Object clone() throws CloneNotSupportedException {
        PerformanceTuning copy = (PerformanceTuning) super.clone();
        // The copy starts unbound, so the data set that takes the clone can become its model.
        copy.model = null;
        return copy;
    }
}
