package com.ralnoro.storage.olap.embedded;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Axis" interface is a logical container (wrapper) for an array of tuples. An
 * Axis object also exposes some of the information that is available from the
 * hierarchies associated with the cube known by or implied by the OLAP query. The
 * information in the Axis object derives from the hierarchies' Dimension, Attribute,
 * Level, Hierarchy, and ContextMember objects. By so doing, the user is then able
 * to discern an ordered list of dimensions, attributes, and hierarchy levels, for
 * each tuple and for each ordinal position within a tuple.
 */
@SASScope(value="ALL")
public class Axis implements AxisInterface 
{
// Static Attributes
	@SASScope
	public static final String RB_KEY = "Axis.";
	
// Object Attributes
	private String dimensions[];
	/**
	 * Parallel to the tuple positions: the entry at an index names the hierarchy of the members at
	 * that same index in every tuple.
	 */
	private String hierarchies[];
	private String uniqueLevelNames[];
	private ArrayList tuples;
	/**
	 * Kept in step with tuples.size() by every add and remove; the range checks in this class test
	 * against this count, not the list.
	 */
	private int tupleCount;
	private int axisNumber;
	private String labels[];
    private ResultSetMetadataInterface resultSetMetadata; 

    
	/**
	 * Builds an empty axis with no headers; calculateMinMaxCoordinates then runs over an empty
	 * array.
	 */
	public Axis(int axisNumber)
		throws OLAPException
	{
		this(axisNumber, null, null);
	}

	// constructor that takes the axis headers and the initial tuples of the axis
	public Axis(int axisNumber, String axisHeaders[], TupleInterface tuples[])
		throws OLAPException
	{
	    // The axis number is set before any tuple is attached, because a Tuple given setAxis(this)
	    // may read it back.
	    this.axisNumber = axisNumber;
	    setAxisHeaders(axisHeaders);
	    this.tuples = new ArrayList(10);
	    // A null tuple array yields an empty axis, and null entries inside the array are stored as
	    // given.
	    for (int ii = 0; tuples != null && ii < tuples.length; ii++)
	    {
    		this.tuples.add(tuples[ii]);
    		tupleCount += 1;
    		if (tuples[ii] instanceof Tuple) 
    		{ 
    			((Tuple)tuples[ii]).setAxis(this); 
    		}
	    } 

	    // Tuple indexes are assigned only after every tuple is in the list, so each Tuple holds
	    // its final position.
	    calculateTupleIndex();
  	    calculateMinMaxCoordinates(asTupleArray(this.tuples));
	}

	// Query/Update methods to implement
	public void setDimensionNames(String dimNames[]) throws OLAPException { dimensions = dimNames; }
	/**
	 * Only a ResultSetMetadata is asked to register the axis; any other metadata type is stored
	 * and not told.
	 */
	public void setResultSetMetadata (ResultSetMetadataInterface resultSetMetadata) throws OLAPException 
    { 	
        // Only react when a different result set metadata is given
        if (Util.unequal(this.resultSetMetadata, resultSetMetadata))
        {
        	this.resultSetMetadata = resultSetMetadata;
        	if (resultSetMetadata instanceof ResultSetMetadata)
        	{
        		// verify that the axes are present in the metadata.  If the axis has already been added by the 
        		// ResultSetMetadata, then just return      		

        		AxisInterface axes[] = resultSetMetadata.getAxes(axisNumber, 1);
        		// Returning here keeps the axis from being registered twice when the metadata
        		// already holds an axis at this number.
        		if (axes != null && axes.length != 0) return;
        		((ResultSetMetadata)this.resultSetMetadata ).addAxis(this);
        	}
        }
    }

	public String[] getDimensionNames() throws OLAPException { return dimensions; }
	
	public TupleInterface[] getTuples(int ordinal, int numberTuples)
		throws OLAPException
	{
		// A request for zero tuples, or any request on an empty axis, returns the shared empty
		// array before the range is checked.
		if ( numberTuples == 0 || tupleCount == 0)
			return OLAPUtil.EMPTY_TUPLE_ARRAY;
		
		// numberTuples of -1 means "to the end"; for example ordinal 2 with numberTuples 3 on a
		// 10-tuple axis gives end 5, the subList [2,5).
		int end = ( numberTuples == -1 ) ? tupleCount : ordinal + numberTuples;
		
		// end must not pass tupleCount, so ordinal 8 with numberTuples 3 on a 10-tuple axis is
		// rejected.
		if ( ordinal < 0 || ordinal > tupleCount || end <= 0 || end > tupleCount )
			throw new OLAPException(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));

		// recalculate the span before returning the tuples
		calculateSpan((TupleInterface[])tuples.toArray(OLAPUtil.EMPTY_TUPLE_ARRAY)); 

		// subList is a view of the list; asTupleArray copies it into a new array before it is
		// returned.
		List values = tuples.subList(ordinal, end);
 		return asTupleArray(values);
	}
	
	public TupleInterface getTuple(int ordinal)
		throws OLAPException
	{
		// An ordinal equal to tupleCount passes this check, and tuples.get then throws
		// IndexOutOfBoundsException.
		if ( ordinal < 0 || ordinal > tupleCount ) 
			throw new OLAPException(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));

        // Recalculate the span before returning the tuple
		calculateSpan(asTupleArray(tuples)); 
		// Spans are recalculated on every read, because tuples added or replaced since the last
		// read change them.
		return (TupleInterface) tuples.get(ordinal);
	}	
	
	public void addTuple(TupleInterface tuple)
		throws OLAPException
	{
		// -1 makes the overload append at the end.
		addTuple(-1, tuple);
	}
	
	public void addTuple( int index, TupleInterface tuple )
		throws OLAPException
	{
		// A null tuple is silently ignored and the count stays unchanged.
		if (tuple == null) { return; }
		
		if (index == -1) 
		{
			// An index equal to tupleCount appends; any value from 0 to tupleCount is a valid
			// insert position.
			index = tupleCount; 
		} 
		else if (index > tupleCount || index < 0)
		{
		    throw new OLAPException(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
		}

		
		if (tuple instanceof Tuple) 
		{ 
			((Tuple) tuple).setAxis(this);  // attach the tuple to this axis
		}

		// Inserting shifts later tuples, so the tuple count and every index are refreshed right
		// after.
		tuples.add(index, tuple);
		tupleCount += 1;

		// Every tuple from the insert point on now sits one place further, so all indexes are
		// renumbered, not only the new one.
		calculateTupleIndex();
		calculateMinMaxCoordinates(asTupleArray(tuples));
	}	

	/**
	 * Writes each Tuple's list position into it; other TupleInterface implementations keep
	 * whatever index they hold.
	 */
	private void calculateTupleIndex()
		throws OLAPException
	{
		Object tuple;
		int size = tuples.size();
		for (int ii = 0; ii < size; ii++ )
		{
		    tuple = tuples.get(ii);
			if (tuple instanceof Tuple) 
			{ 
				((Tuple)tuple).setTupleIndex(ii); 
			}
		}
	}
	
	
	/**
	 * Unlike addTuple, a null tuple is rejected here with an exception instead of being ignored.
	 */
	public void setTuple(int index, TupleInterface tuple)
		throws OLAPException
	{
		if (tuple == null)
			throw new OLAPException(RB.getStringResource(RB_KEY, "invalidTuple.ex.txt"));

		basicSetTuple(index, tuple);
		calculateMinMaxCoordinates(asTupleArray(tuples));
	}

	/**
	 * Replaces the tuples at positions start to end-1; end is exclusive and the count never
	 * changes.
	 */
	public void setTuples(int start, int end, TupleInterface tupleArray[])
		throws OLAPException
	{
		if (tupleArray == null || start < 0 || start > tupleCount ||
			end < start || end > tupleCount)
		   throw new OLAPException(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));

		// jj walks tupleArray from 0, so tupleArray must hold at least end-start entries or
		// indexing fails.
		int jj = 0;
		for (int ii = start; ii < end; ii++)
		{
			basicSetTuple(ii, tupleArray[jj++]);
		}
		calculateMinMaxCoordinates(asTupleArray(tuples));
	}	
	
	/**
	 * Replaces in place, so only the new tuple needs its axis and index; neighbouring indexes stay
	 * valid.
	 */
	private void basicSetTuple(int index, TupleInterface tuple)
		throws OLAPException
	{
		tuples.set(index, tuple);
		if (tuple instanceof Tuple) 
		{ 
			((Tuple) tuple).setAxis(this); 
			((Tuple) tuple).setTupleIndex(index);
		}
	}

	public TupleInterface removeTuple(int index)
		throws OLAPException
	{
		// An index equal to tupleCount passes the check and returns null below without removing
		// anything.
		if (index < 0 || index > tupleCount || tuples == null)
			throw new OLAPException(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));

		TupleInterface retval = (tuples == null || index >= tupleCount) ? null : (TupleInterface)tuples.remove(index);
		if (retval != null) { tupleCount -= 1; }

		// Later tuples have moved down one place, so every index is renumbered before spans and
		// coordinates use them.
		calculateTupleIndex();
		
		// recalculate the span using the new axis information
		calculateSpan((TupleInterface[])tuples.toArray(OLAPUtil.EMPTY_TUPLE_ARRAY)); 
		calculateMinMaxCoordinates(asTupleArray(tuples));

		return retval;
	}	

    public int getTupleCount() { return tupleCount; }

	/* This method returns the maximum number of depth positions found in all of the tuples in
	   this axis.  If there is a tuple with a single member, and another tuple with 3 members,
	   the returned value is 3.  If there are no members on the axis, the returned value is 0.
	*/

    public int getMaximumTupleDepth() throws OLAPException
    { 
    	// An axis with no tuples reports a depth of 0.
    	int baseDepth = 0;
		if (tuples != null)
		{
			for (int ii = 0; ii < tupleCount; ii++)
			{
				// The cast assumes every stored tuple is a Tuple; any other TupleInterface throws
				// ClassCastException here.
				baseDepth = Math.max(baseDepth, ((Tuple)tuples.get(ii)).getElements(0,-1).length); 
			}
		}
    	return baseDepth; 
    } 

    
    public String[] getAxisHeaders()  throws OLAPException
    { 
        return labels;
    }
    	
	public void setAxisHeaders(String axisHeaders[]) throws OLAPException
    { 
        labels = axisHeaders;
    }
    /**
     * Gets an index-order array that contains the hierarchy name for each 
     * hierarchy on the query cube object's axis. The size of this array is 
     * equal to the number of hierarchies in the array of tuples and the 
     * hierarchy name at any index in the array is the name associated with 
     * all members at an identical index in all of the tuple objects.
     * 
     * @return String[] an array of the names of hierarchies represented on 
     * this Axis.
     * @throws OLAPException 
     */

    public String[] getHierarchyNames()
        throws OLAPException
    {
        return hierarchies;
    }

    public void setHierarchyNames(String hierNames[])
    	throws OLAPException
    {
    	hierarchies = hierNames;
    }
    
    
    /**
     * Gets an index-order array that contains the unique level name for each 
     * hierarchy on the query cube object's axis. The size of this array is 
     * equal to the number of hierarchies in the array of tuples and the level
     * name at any index in the array is the name associated with all members 
     * at an identical index in all of the tuple objects.
     * 
     * @return String[] an array of the names of levels represented on this 
     * Axis.
     * @throws OLAPException
     */
    public String[] getUniqueLevelNames()
        throws OLAPException
    {
        return uniqueLevelNames;
    }

    public void setUniqueLevelNames(String names[])
    	throws OLAPException
    {
    	// A null array is ignored, so the level names cannot be cleared through this setter.
    	if (names != null) { uniqueLevelNames = names; }
    }
    

	public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException { return resultSetMetadata; }

	public int getAxisNumber() throws OLAPException { return axisNumber; }

	/**
	 * Package-private so that only classes in this package can renumber the axis.
	 */
	void setAxisNumber(int axisNumber) { this.axisNumber = axisNumber; }

 	/**
 	 * This method is used to calculate the minimum and maximum coordinates that the tuples represent on this axis.
 	 * When no tuples are given, the tuples of this axis are used.
 	 * @param tups the tuples to calculate the coordinates for
 	 */
	void calculateMinMaxCoordinates(TupleInterface[] tups) throws OLAPException 
	{
		if ( tups == null )
		{
			// A null argument means the axis's own tuples, copied into an array first.
			tups =  (TupleInterface[]) tuples.toArray(OLAPUtil.EMPTY_TUPLE_ARRAY);
		}
		OLAPUtil.calculateMinMaxCoordinates(tups);
	}
	
 	/**
 	 * This method is used to calculate the span for all of the elements in the tuple collection found on this axis.
 	 * When no tuples are given, the tuples of this axis are used.
 	 * @param tups the tuples to calculate the span for
 	 * @see OLAPUtil#calculateSpan
 	 */

	void calculateSpan(TupleInterface[] tups) throws OLAPException 
	{
		// A null argument means the axis's own tuples, copied into an array first.
		if ( tups == null )
		{
			tups =  (TupleInterface[]) tuples.toArray(OLAPUtil.EMPTY_TUPLE_ARRAY);
		}
		
		// ensure that the span for all of the tuple elements for each axis is fully set.  This results in calculating a span of 1 for all elements in this axis unless there is
		// an intersection of another axis that will be calculated in the step that follows.
		for (int ii = 0; ii < tups.length; ii++)
		{
			// Every element is reset to a span of 1 first, so spans left from an earlier layout do
			// not carry into OLAPUtil.calculateSpan.
			int cnt = tups[ii].getTupleDepth();
			for (int jj = 0; jj < cnt; jj++ )
			{
				tups[ii].getElement(jj).setSpan(1);
			}
		}
		OLAPUtil.calculateSpan(tups);
	}	
	
	public TupleInterface[] asTupleArray(List list)
	{
		// The test is on the tuples field and not on the list argument, so a null list throws
		// NullPointerException.
		return (tuples == null) ? OLAPUtil.EMPTY_TUPLE_ARRAY : ( TupleInterface[] ) list.toArray(OLAPUtil.EMPTY_TUPLE_ARRAY);
	}
	
}
