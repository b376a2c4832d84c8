package com.ralnoro.storage.olap.embedded;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.util.Util;

import java.util.ArrayList;

// The ResultSet container is initialized with tuple order in proper axis position.  This
// container does not support multiple measures across one axis.
@SASScope(value="ALL")
public class ResultSet implements ResultSetInterface 
{
// Object Attributes
	
	@SASScope
    public static final String RB_KEY = "ResultSet.";

    /**
     * Returned by getQueryStatement; nothing in this class assigns it, so it stays null.
     */
    private String mdxQuery;
	/**
	 * The cells in ordinal order; any position not yet set holds the missing value ".".
	 */
	private ArrayList cellValues;
	private ResultSetMetadataInterface resultSetMetadata;

    public ResultSet() throws OLAPException
    { 
    	this(null);
    }
    
	public ResultSet(ResultSetMetadataInterface resultSetMetadata) throws OLAPException
    { 
		// A null argument gets a new ResultSetMetadata, so resultSetMetadata starts out non-null.
		this.resultSetMetadata = (resultSetMetadata == null) ? new ResultSetMetadata() : resultSetMetadata;
		this.cellValues = new ArrayList(10); 
	}

    /**
	 * return the current metadata associated with the RS.  The information
	 * defines the MDX query that produced the resultset,  So future
	 * activities against the same OLAP server (connection) could provide
	 * (update, modify, etc.) for the current resultset.
	 * 
     * @return ResultSetMetadataInterface associated with the current result set.
     * @throws OLAPException - This exception is thrown when some database access
     * error prevents the reevaluation of the query.
     */
	public final ResultSetMetadataInterface getResultSetMetadata() throws OLAPException { return resultSetMetadata; }

	
	/**
     * return the MDX query statement used to build the result set.
     * @return java.lang.String containing the MDX query that produced this OLAPDataSet.
     * @throws OLAPException - This exception is thrown when some database access
     * error prevents the reevaluation of the query.
     */
	public final String getQueryStatement() throws OLAPException { return mdxQuery; }

	/**
	 * This method is used to return the cell count for the data grid.  This is calculated by multiplying the size
	 * of the tuple arrays from each axis of the query result grid.
	 * 
	 * @return long Returns MDX cell count defined as the number of tuples within all axes, except the slicer axis, multiplied by one another.
	 * @throws OLAPException - This exception is thrown when some database access
	 * error prevents the reevaluation of the query.
	 * 
	 * @see TupleInterface
	 * @see Tuple
	 * @see Axis
     */

	public long getCellCount() throws OLAPException
	{ 
		// Asks for every axis: a count of -1 means all axes from axis 0 on.
		AxisInterface axes[] = resultSetMetadata.getAxes(0,-1);
		// An int product: with axes of 1000, 1000 and 3000 tuples the product of 3,000,000,000
		// overflows before it is widened to long.
		int cellCount = 0;
		if ( axes != null )
		{
			int axisNum = axes.length;
			
			// The slicer does not add cells; the count assumes that it sits last in the axes
			// array, and it is only looked up on a ResultSetMetadata.
			if (this.resultSetMetadata instanceof ResultSetMetadata && ((ResultSetMetadata)this.resultSetMetadata).getSlicerAxis() != null) { axisNum--; }
			
			// With no axes other than the slicer the count stays 0; for axes of 3 and 4 tuples it
			// is 12.
			if ( axisNum > 0 )
			{
				cellCount = axes[0].getTupleCount();
				for ( int ii = 1; ii < axisNum; ii++ )
				{
					cellCount *= axes[ii].getTupleCount();
				}
			}
		}
		return cellCount;
	}
	
	/**
	 * This method is provided to return the cell contained in the result set.  The beginning
	 * and ending ordinal values are provided to delineate the range of cells to retrieve. A single cell can
	 * be retrieved by specifying the same ordinal for both beginning and ending.   
	 * 
	 * NOTE: This method returns a value for all valid cell ordinal values even though one of the cell ordinals
	 * is not stored in this result set.  By comparison, the cube implementation does not return cell values
	 * for invalid cells.  
	 * 
	 * @throws OLAPException - This exception is thrown when some database access
	 * error prevents the retrieval of the cell data.
	 * @param beginningCell the first cell ordinal
	 * @param endingCell the last cell ordinal, or -1 for the last cell
	 * @return Object[] 
	 *  an array of objects representing the values contained within the
	 * requested cells. 
	 * @see OLAPUtil#calculateTupleCoordinates
	 */
	
	public Object[] getCells( long beginningCell, long endingCell )
		throws OLAPException
	{
		if (endingCell == -1)
		{
			// -1 means up to the last cell; for an empty grid this gives -1, which the next check
			// rejects.
			endingCell = this.getCellCount() - 1;
		}
		
		if (beginningCell < 0 || endingCell < 0 || beginningCell > endingCell)
		{
			throw new IllegalArgumentException(RB.getStringResource(RB_KEY,"invalidOrdinal.ex.txt"));
		}		
		long[] returnkeys = getCellOrdinals(beginningCell, endingCell);
		
		int size;
		for ( int i = 0; i < returnkeys.length; i++ )
		{
			size = cellValues.size();
			if ( returnkeys[i] >= size )
			{
				// Ordinals not yet stored are padded with "." up to and including the highest one
				// asked for, so a read also grows the cell list.
				for ( int k = size; k <= returnkeys[i]; k++ ) 
					{ cellValues.add(k, ".");
				}
			}
		}
		// The returned slice is taken by ordinal position, so the cell list must reach endingCell
		// after the padding above.
		return cellValues.subList((int)beginningCell, (int)endingCell+1).toArray();

	}
	
	/**
	 * Retrieve those cell values in a form suitable for presenting to an end user.  The format of the cell string obtained will
	 * be dependent upon the underlying data provider/value returned from the provider.  This method retrieves formatted cell values from the cells
	 * in an array of data values based upon the ordinal value only.
	 * <P>
	 * A formatted value is a Data Object. When performing this formatted cell data request,
	 * the Data Object instance passed back is a String. The content of such a
	 * String instance is human readable, user friendly, locale sensitive Cell Data.
	 * 
	 * @param beginningCell the first cell ordinal
	 * @param endingCell the last cell ordinal, or -1 for the last cell
	 * @return String[] Display ready values. 
	 * @throws OLAPException - This exception is thrown when some database access error occurs while retrieving the formatted cell data.
	 */	
   public String[] getFormattedCells(long beginningCell, long endingCell) throws OLAPException 
   {
		Object cells[] = getCells(beginningCell, endingCell);
		String format[] = new String[cells.length]; 
		for (int ii = 0; ii < cells.length; ii++) 
		{ 
			// A cell holding null would throw NullPointerException here; padded cells hold "".
			format[ii] = cells[ii].toString(); 
		}
		return format;
   }
	/**
	 * Tests to determine if this ResultSet object is read-only. 
	 * 
     * @return boolean This returns <code>true</code> if this <code>ResultSet</code> 
     * object is read-only; <code>false</code> otherwise.
     * @throws OLAPException - This exception is thrown when some database access error occurs.
	 */
    public boolean isReadOnly() throws OLAPException { return false; }
    
	
	/**
	 * Associate a resultSetMetadata instance with those results held within this resultSet instance 
	 * Currently, the assumption is made that only one axis holds measures and there is no configuration of multiple measures
	 * across one axis.
     * 
	 * @param resultSetMetadata to associate with the result set.  This defines what and how the data is
	 * queried from the data provider.
	 * @throws OLAPException - This exception is thrown when some database access error occurs.
	 */

	public void setResultSetMetadata (ResultSetMetadataInterface resultSetMetadata) throws OLAPException 
    { 	
        // A new metadata object is told about this result set so that it can reach back to it.
        if (Util.unequal(this.resultSetMetadata, resultSetMetadata))
        {
        	this.resultSetMetadata = resultSetMetadata;
        	if (resultSetMetadata instanceof ResultSetMetadata)
        	{
        		((ResultSetMetadata)resultSetMetadata).setResultSet(this);
        	}
        }
    }
	
	/**
	 * Associate formatted cell values to locations within this ResultSet instance.
	 * The values are stored the same way as by {@link #setCells}.
	 *  
     * @param startCellOrdinal index of the first cell to be set
     * @param endCellOrdinal index of the last cell to be set
     * @param cellValues the formatted values to store
     * 
	 * @throws OLAPException - This exception is thrown when some database access error occurs or 
	 * when the parameters are not set appropriately.
	 */
	
	public void setFormattedCells (long startCellOrdinal, long endCellOrdinal, String cellValues[]) throws OLAPException
	{ 
		setCells(startCellOrdinal, endCellOrdinal, cellValues);
	}
    
	
	/**
	 * Update the cells values as derived from the coordinate information contained within the startCellOrdinal and endCellOrdinal parameter values.
	 * Cells that are not yet stored are appended.  Nothing happens when no values are given.
	 * @param startCellOrdinal index of the first cell to be set
	 * @param endCellOrdinal index of the last cell to be set; when less than startCellOrdinal, the
	 * range is taken to end at the last index of the value array
	 * @param cellValues the values to store in the range indicated.
	 * @throws OLAPException - This exception is thrown when some database access error occurs
	 * @see #getResultSetMetadata
	 * @see OLAPUtil#calculateTupleCoordinates
	 */


    public void setCells (long startCellOrdinal, long endCellOrdinal, Object cellValues[]) throws OLAPException
	{
		// A null or empty value array leaves the cells unchanged and is not an error.
		if( cellValues == null || cellValues.length <= 0 ) return ;
		
		// Check for the case where the ending ordinal is less than the starting position - Resets to ending
		//ordinal to the number of values being attempted in the request.
		
		if (endCellOrdinal < startCellOrdinal)
		{
			// For example start 5 with end -1 and 3 values gives end 2, which the next check then
			// rejects.
			endCellOrdinal = cellValues.length-1;
		}
		
		if (startCellOrdinal < 0 || endCellOrdinal < 0 || startCellOrdinal > endCellOrdinal)
		{
			throw new IllegalArgumentException(RB.getStringResource(RB_KEY,"invalidOrdinal.ex.txt"));
		}
		int k = 0;
		long[] returnkeys = getCellOrdinals(startCellOrdinal, endCellOrdinal);
		
		for (int i=0; i<returnkeys.length; i++) {
			
			// Values fill existing slots by ordinal; ordinals past the end are appended in order,
			// and gaps before them are padded with ".".
			if (returnkeys[i] < this.cellValues.size() && k < cellValues.length) 
			{
				this.cellValues.set((int)returnkeys[i], cellValues[k++]);
			}
			else
			{
				// When the ordinals outnumber the values, k passes the end of the value array and
				// ArrayIndexOutOfBoundsException is thrown.
				while (this.cellValues.size() < returnkeys[i]) { this.cellValues.add("."); }
				this.cellValues.add(cellValues[k++]);
			}
		}
	}
    

    /**
	 * Insert/Add a set of cells values to the cells held in this result set.
	 * This works the same way as {@link #setCells}.
	 * @param startCellOrdinal index of the first cell to be set
	 * @param endCellOrdinal index of the last cell to be set
	 * @param cellValues the values to store
	 * @throws OLAPException - This exception is thrown when some database access error occurs
	 * @see #getResultSetMetadata
	 * @see OLAPUtil#calculateTupleCoordinates
	 */ 
   
    @SASScope
    public void addCells(long startCellOrdinal, long endCellOrdinal, Object cellValues[]) throws OLAPException
    {
    	setCells(startCellOrdinal, endCellOrdinal, cellValues);
    }

	/**
	 * Reset the cells located within the range specified by the startCellOrdinal and endCellOrdinal
	 * to the missing value ".".
	 * @param startCellOrdinal index of the first cell to be reset
	 * @param endCellOrdinal index of the last cell to be reset, or -1 for the last cell
	 * @throws OLAPException - This exception is thrown when some database access error occurs
	 * @throws IllegalArgumentException when this result set holds no cells
	 * @see #getResultSetMetadata
	 * @see OLAPUtil#calculateTupleCoordinates
	 */ 
    public void removeCells(long startCellOrdinal, long endCellOrdinal) throws OLAPException
    { 
    	// Remove the cell specified  
    	if (cellValues == null || cellValues.size() == 0)
    	{
    		// An empty result set throws even when the range itself would be valid.
    		throw new IllegalArgumentException(RB.getStringResource(RB_KEY,"invalidOrdinal.ex.txt"));
    	}
    	
    	if (endCellOrdinal == -1)
    	{
    		endCellOrdinal = this.getCellCount() - 1;
    	}
    	
		long[] returnkeys = getCellOrdinals(startCellOrdinal, endCellOrdinal);
		
    	for ( int i = 0; i < returnkeys.length; i++)
    	{
    	// Cells are reset to "", not removed, so the ordinals of later cells do not shift.
    	if (returnkeys[i] < this.cellValues.size())
    		this.cellValues.set( new Long(returnkeys[i]).intValue(), ".");
    	}
    }
    

    /**
	 * Close the ResultSet object.
	 */ 
    public void close() {}

    
// Internal methods
    
    private long[] getCellOrdinals(long startCellOrdinal, long endCellOrdinal) throws OLAPException
    {
    	if( resultSetMetadata == null )
    	{
    		// Without metadata no ordinals are returned, so setCells and getCells do nothing for
    		// the range.
    		return new long[0] ;
    	}
    	
    	int[] startCoord = null;
		int[] endCoord = null;
    	int[] currentCoordinates;
    	// Ordinals above Integer.MAX_VALUE wrap around when they are cast to int here.
    	int startOrdinal = (int)startCellOrdinal;
		int endOrdinal = (int) endCellOrdinal;
		
    	startCoord = OLAPUtil.calculateTupleCoordinates(resultSetMetadata, startOrdinal);
    	// Each coordinate array has one entry per axis, giving the tuple index on that axis.
    	endCoord = OLAPUtil.calculateTupleCoordinates(resultSetMetadata, endOrdinal);
    	currentCoordinates = new int[startCoord.length];
    	
    	// Create return array: one slot for each ordinal from the start to the end cell
    	int nCellsRequested = endOrdinal - startOrdinal + 1;
		long[] returnkeys = new long[nCellsRequested];	
    	// Recursively calculate the cell ordinal
    	calculateOrdinals(startCoord.length-1, startCoord, endCoord, currentCoordinates, returnkeys, 0);
    	return returnkeys;
    	
    }

	/**
	 * Walks every coordinate from the starting to the ending cell, from the highest axis down;
	 * axis 0 changes fastest, so keys come out in ordinal order. An axis starts at its starting
	 * coordinate only while every higher axis is at its start, and stops at its ending coordinate
	 * only while every higher axis is at its end; otherwise it runs over all its tuples.
	 */
	private int calculateOrdinals( int axisNumber, int[] startingCoordinates, int[] endingCoordinates, int[] currentCoordinates, long returnKeys[], int index ) throws OLAPException
	{
		boolean atStart = true, atEnd = true;
		for (int z = axisNumber + 1; z < currentCoordinates.length; z++)
		{
			atStart &= currentCoordinates[z] == startingCoordinates[z];
			atEnd &= currentCoordinates[z] == endingCoordinates[z];
		}
		int first = atStart ? startingCoordinates[axisNumber] : 0;
		int last = atEnd ? endingCoordinates[axisNumber]
			: OLAPUtil.calculateTupleCoordinates(resultSetMetadata, getCellCount() - 1)[axisNumber];
		for (int i=first; i<=last; i++)
		{
			currentCoordinates[axisNumber] = i;
			if (axisNumber == 0)
			{
				// Writes are bounded by the array length, so an under-sized array drops ordinals
				// instead of overflowing.
				if( index < returnKeys.length ) returnKeys[index++] = OLAPUtil.calculateCellOrdinal(resultSetMetadata, currentCoordinates);
			}
			else 
			{
				// The decrement passes the next lower axis down; the increment on the next line
				// restores the axis number for this loop.
				index = calculateOrdinals(--axisNumber, startingCoordinates, endingCoordinates, currentCoordinates, returnKeys, index);
				axisNumber++;
			}  
		}
		return index;
	}
	
}
