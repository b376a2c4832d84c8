/*
 * Describes one result axis: the tuple count, tuple depth and base dimension and hierarchy names
 * are fixed when it is constructed, while hierarchy names, dimension names, tuples, headers, level
 * names and maximum depth are read through to the AxisCache on every call. The cache can be
 * replaced later with setAxisCache, and every cache-backed getter then reads from the new cache.
 */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleInterface;

@SASScope("ALL")
public class Axis implements AxisInterface {
    
    @SASScope
    protected ResultSetMetadataInterface  resultSetMetadata;
    
    @SASScope
    protected int tupleCount;
    @SASScope
    protected int tupleDepth;
    @SASScope
    protected int axisNumber;
    @SASScope
    protected String[][] propertyNames;
    @SASScope
    protected TupleInterface[] tuples;
    @SASScope
    protected String[] axisHeaders;
        
    /**
     * Names given at construction; getDimensionNames does not return these but asks the cache
     * instead.
     */
    private String[] baseDimensionNames;	
    
    /**
     * Set only by the seven-argument constructor, so it stays null on the other two paths.
     */
    private String[] baseUniqueHierarchyNames;	
	
    @SASScope
    protected AxisCache cache;

    /**
     * Constructs an empty Axis backed by the given cache.
     *
     * @param cache the cache that supplies the axis data
     * @param axisNumber the number of the axis
     * @param resultSetMetadata the metadata of the result set
     */
    @SASScope
    public Axis(AxisCache cache, int axisNumber,  ResultSetMetadataInterface resultSetMetadata) throws OLAPException {
    	// Delegates with tupleCount and tupleDepth of 0 and null dimension names.
    	this(cache, axisNumber, 0, 0, null, resultSetMetadata);
    }
    
    
    /**
     * Stores the given references as they are; baseUniqueHierarchyNames is left null.
     */
    @SASScope
    public Axis(AxisCache cache, int axisNumber, int tupleCount, int tupleDepth, String[] dimensionNames, ResultSetMetadataInterface resultSetMetadata) throws OLAPException {
        
    	this.cache = cache;
    	
    	this.resultSetMetadata = resultSetMetadata;
    	
        this.axisNumber = axisNumber;
        this.tupleCount = tupleCount;
        this.tupleDepth = tupleDepth;
        this.baseDimensionNames = dimensionNames;
    }
	
    
    /**
     * Same as the six-argument form but also records the hierarchy names.
     */
    @SASScope
    public Axis(AxisCache cache, int axisNumber, int tupleCount, int tupleDepth, String[] hierarchyNames, String[] dimensionNames, ResultSetMetadataInterface resultSetMetadata) throws OLAPException {
        
    	this.cache = cache;
    	
    	this.resultSetMetadata = resultSetMetadata;
    	
        this.axisNumber = axisNumber;
        this.tupleCount = tupleCount;
        this.tupleDepth = tupleDepth;
        this.baseDimensionNames = dimensionNames;
        this.baseUniqueHierarchyNames = hierarchyNames;
    }
	
    
    
    public ResultSetMetadataInterface getResultSetMetadata() {
    	return this.resultSetMetadata;
    }
    

	public int getAxisNumber() throws OLAPException {
		return axisNumber;
	}

	/**
	 * Returns the constructor value, not a cache count, so an axis built with the three-argument
	 * constructor reports 0.
	 */
	public int getTupleCount() throws OLAPException {
        return tupleCount;
    }

    /**
     * Returns the names of the hierarchies comprising the Axis
     *
     * @return String[] - Array of hierarchy-names
     */
    public String[] getHierarchyNames() throws OLAPException {
        // Fetched from the cache each call, so it may differ from baseUniqueHierarchyNames.
        return cache.getHierarchyNames();
    }

    /**
     * Returns the names of the dimensions comprising the Axis
     *
     * @return String[] - Array of dimension-names
     */
    public String[] getDimensionNames() throws OLAPException {
		return cache.getDimensionNames();
    }

	public TupleInterface[] getTuples(int rowIndex, int count) throws OLAPException {
		// The range goes straight to the cache, which decides how out-of-range indexes behave.
		return cache.getTuples(rowIndex, count);
	}

	public TupleInterface getTuple(int rowIndex) throws OLAPException {
		// Asks for a one-element range and takes entry 0; getTuple(5) requests count 1 starting at
		// 5.
		return cache.getTuples(rowIndex, 1)[0];
	}
    
	public int getMaximumTupleDepth() throws OLAPException {
		// Comes from the cache, whereas getTupleDepth returns the value fixed at construction.
		return cache.getMaximumTupleDepth();
	}
	
	public String[] getAxisHeaders() throws OLAPException {
		return cache.getAxisHeaders();		
	}
	

	public String[] getUniqueLevelNames() throws OLAPException {
		return cache.getUniqueLevelNames();		
	}
	
	/**
	 * Package-private access to the construction-time names; may be null.
	 */
	String[] getBaseDimensionNames() throws OLAPException {
		return baseDimensionNames;
	}
	
	String[] getBaseUniqueHierarchyNames() throws OLAPException {
		return baseUniqueHierarchyNames;
	}
	
	public int getTupleDepth() throws OLAPException {
		return tupleDepth;
	}

	/**
	 * Counts and base names are kept; only the cache-backed getters change source.
	 */
	void setAxisCache(AxisCache cache) {
        this.cache = cache;		
	}
	
}
