package com.ralnoro.storage.olap.embedded;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the ResultSetMetadataInterface.
 */
@SASScope("ALL")
public class ResultSetMetadata implements ResultSetMetadataInterface {
	/**
	 * Resource bundle key prefix for error messages.
	 */
	@SASScope
	public static final String RB_KEY = "ResultSetMetadata."; 

    /**
     * ArrayList of all the axes excluding slicerAxis.
     */
    private ArrayList axes; 

    /**
     * Total number of axes excluding slicerAxis.
     */
    private int axesCount; 

    /**
     * Axis -1 holding the slicer axis.
     */
    private AxisInterface slicerAxis; 

    /**
     * Instance of a ResultSet.
     */
    private ResultSetInterface resultSet; 

    /**
     * Constructor with no parameters to create an empty object.
     * @throws OLAPException
     */
    public ResultSetMetadata() throws OLAPException {
        this(null);
    }

    /**
     * Constructs a ResultSetMetadata object with zero or more Axis objects.
     * @param axes OPTIONAL: An array of Axis objects to initialize the object.
     * @throws OLAPException
     */
    public ResultSetMetadata(AxisInterface[] axes) throws OLAPException {
    	super();
    	// The list starts small, and positions are filled only in axis-number order, so axes must
    	// arrive as 0, 1, 2 and so on or addAxis throws.
    	this.axes = new ArrayList(3);
    	if (axes != null) {
    		// Each axis goes through addAxis, so the same number rules apply here and a null entry
    		// throws IllegalArgumentException.
    		for (int i = 0; i < axes.length; i++) addAxis(axes[i]);
    	}
    }

    /**
     * Adds a SlicerAxis to this object.
     * @param slicerAxis Axis object representing the slicer axis.
     * @throws OLAPException
     */
    public void setSlicerAxis(AxisInterface slicerAxis) throws OLAPException {
        // An axis given with another number is renumbered to -1 before it is stored.
        if (slicerAxis.getAxisNumber() == -1) {
        	this.slicerAxis = slicerAxis;
        }
        else {
        	((Axis) slicerAxis).setAxisNumber(-1);
        	this.slicerAxis = slicerAxis;
        }
        if (slicerAxis instanceof Axis) {
            ((Axis) this.slicerAxis).setResultSetMetadata(this);
        }
    }

    /**
     * Returns a reference to the SlicerAxis.
     * @return Reference to the SlicerAxis.
     * @throws OLAPException
     */
    AxisInterface getSlicerAxis() throws OLAPException {
    	return this.slicerAxis;
    }

    /**
     * Adds a ResultSet to this object.
     * @param resultSet OLAPResultSet object.
     * @throws OLAPException
     */
    public void setResultSet(ResultSetInterface resultSet)
			throws OLAPException {
    	// The unequal check keeps the back-link to the ResultSet from being set again when the
    	// same result set is passed twice.
    	if (Util.unequal(this.resultSet, resultSet)) { 
			this.resultSet = resultSet;
			if (this.resultSet instanceof ResultSet) {
			    ((ResultSet) this.resultSet).setResultSetMetadata(this);
			}
    	}
    }

    /**
     * Adds an Axis object at its axis number. An axis number of -1 sets the
     * slicer axis; other axis numbers must lie between 0 and the current
     * axis count.
     * @param axis Axis object.
     * @throws OLAPException
     */
    public void addAxis(AxisInterface axis) throws OLAPException {
    	if (axis == null) {
    		throw new IllegalArgumentException
	    		(RB.getStringResource(RB_KEY, "invalidAxis.ex.txt"));
    	}
        // The slicer axis goes to its own field and is never counted in axesCount or held in the
        // axes list.
        int axisNum = axis.getAxisNumber();
        if (axisNum == -1) {
            setSlicerAxis(axis);
        } else if (axisNum >= 0
                && axisNum <= axesCount) { // axis number can not
                                           // skip.
            // possible scenarios, Axis number already exists:
            // 1) Refresh a Result Set - Same number of Axis is being added from
            // beginning.
            // 2) Use same metadata object for more than one result set. - same
            // reason as above reason.
            if (axisNum < axesCount) {
                // Adding an axis whose number is already present replaces it in place, so
                // refreshing or reusing metadata with the same axes does not grow the list.
                axes.set(axisNum, axis);
            } else if (axisNum == axesCount) {
                // Appending is allowed only at exactly axesCount. For example, with axes 0 and 1
                // present, number 2 appends, while number 3 falls through to the exception below.
                axes.add(axis);
                axesCount++;
            }
            if (axis instanceof Axis) {
                ((Axis) axis).setResultSetMetadata(this);
            }
        } else {
            // Axis numbers below -1, or gaps past the end, are rejected.
            throw new IllegalArgumentException
            	(RB.getStringResource(RB_KEY, "skipAxis.ex.txt"));
        }
    }

    /**
     * Sets the Axes which can be used to get metadata information of the
     * dimensions, hierarchies, levels, and members declared on the axis.
     * @param axes Array of Axis objects.
     * @throws OLAPException
     */
    public void setAxes(AxisInterface[] axes) throws OLAPException {
        for (int i = 0; i < axes.length; i++) addAxis(axes[i]);
    }

    /**
     * Removes an Axis object from metadata and sets to null.
     * @param axisNumber An axis number to remove its axis object and set to
     * null.
     * @return Axis object referenced by the argument axisNumber.
     * @throws OLAPException
     */
    public AxisInterface removeAxis(int axisNumber) throws OLAPException {
        // Valid numbers run from -1 to axesCount - 1, where -1 clears the slicer axis.
        if (axisNumber < -1
                || (axisNumber >= axesCount)) {
            throw new IllegalArgumentException
            	(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
        }

        if (axisNumber == -1) {
            slicerAxis = null;
            // Clearing the slicer returns null rather than the axis that was removed.
            return null;
        }

        AxisInterface axis = (AxisInterface) axes.get(axisNumber);
        int cnt = axes.size();
        // Later axes are renumbered downward so each one's axis number keeps matching its list
        // position. For example, removing 1 of 0..3 renumbers 2 and 3 to 1 and 2.
        for (int i = axisNumber + 1; i < cnt; i++) {
            ((Axis) axes.get(i)).setAxisNumber(i - 1);
        }
        // axesCount is decremented here, so after a removal it keeps matching the list size.
        axesCount--;
        return (AxisInterface) axes.remove(axisNumber);
    }

    /**
     * Returns a subset of the Axis objects associated with this object.
     * 
     * @param index
     *            The index value of the first Axis object to be returned.
     * @param count
     *            The maximum number of Axis objects to be returned.
     * <p>
     * <br><br>For example, one could call:
     * <code>getAxes(AxisInterface.COLUMN_AXIS, 2)
     * <code>getAxes(AxisInterface.ROW_AXIS, -1)
     * <code>getAxes(AxisInterface.PAGE_AXIS, 10).
     * <p><br>
     * The index of the first axis is 0, and the index of the last axis is n-1,
     * where n is equal to the maximum nummber of axes supported by this result
     * set.
     * <p>
     * <strong> Note: </strong> <li>If the slicer axis has not been set, or is
     * not to be included in the array, specify the index of the first axis as
     * <code>AxisInterface.COLUMN_AXIS</code>.
     * <li>If the slicer axis has been set and its end point is to occur before
     * the endpoint of the last axis (i.e., before <code>index + count - 1</code>),
     * specify -1 for the <code>count</code> parameter.</li>
     * <li>The slicer axis is returned as the last object in the array.</li>
     * <li>If the result set contains only the slicer axis, a count of -1 or 1
     * can be used.
     * <li>If only one axis is to be returned, it is recommended to use the
     * getAxis(int axisNumber) method.</li>
     * @return The subset of Axis objects as an array.
     * @throws OLAPException
     */
    @Override
    public AxisInterface[] getAxes(int index, int count)
            throws OLAPException {
        // Index 0 is allowed even with no axes, so that an empty metadata object can be asked for
        // an empty or slicer-only result. A count of axesCount + 1 leaves room for the slicer
        // axis.
        if (index < -1
                || (index >= axesCount && index != 0)
                || count < -1
                || count > axesCount + 1) {
            throw new IllegalArgumentException
            	(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
        }
        if (index == -1
                && (count == -1 || count == 1)) {
        	// This returns a one-element array even when no slicer axis is set, in which case the
        	// single entry is null.
        	return new AxisInterface[] {slicerAxis};
        }
        if (count != 0) {
            // A count of -1 means up to the last regular axis. Otherwise the end is exclusive, for
            // example index 1 with count 2 gives axes 1 and 2.
            int endIndex = (count == -1) ? axesCount : Math.min(index
                    + count, axesCount);
            // The sublist is copied so that adding the slicer axis below does not change the
            // backing axes list.
            List values = new ArrayList(axes.subList(index, endIndex));
            // The slicer axis is appended last, and only for a count of -1 or axesCount + 1.
            if ((count == -1 || count == axesCount + 1)
                    && slicerAxis != null && !values.contains(slicerAxis)) {
                values.add(slicerAxis);
            }
            return (AxisInterface[]) values
                    .toArray(new AxisInterface[0]);
        } 
        return new AxisInterface[0];
    }

    /**
     * Returns a single Axis object associated with this object.
     * @param index The index value of the Axis object to be returned. The index
     * of the first axis is 0, and the index of the last axis is n-1, where n is
     * equal to the maximum nummber of axes supported by this result set.
     * <strong>slicer axis index is -1 </strong>Slicer axis index is -1.
     * @return Axis object.
     * @throws OLAPException
     */
    @Override
    public AxisInterface getAxis(int index) throws OLAPException {
        // Index 0 passes validation even when there are no axes, in which case the list lookup
        // below throws IndexOutOfBoundsException.
        if (index < -1
                || (index >= axesCount && index != 0)) {
            throw new IllegalArgumentException
            	(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
        }
        if (index == -1) {
        	return slicerAxis;
        }
        return (AxisInterface) axes.get(index);
    }

    /**
     * Returns the ResultSet object associated with this object.
     * @return ResultSetInterface object.
     * @throws OLAPException
     */
    @Override
    public final ResultSetInterface getResultSet() throws OLAPException {
        return this.resultSet;
    }

    /**
     * Returns the Tuple objects associated with the specified axis and tuple
     * ordinals as an array of Tuple object.
     * @param index The index value of the Axis object. The index of the first
     * axis is 0, and the index of the last axis is n-1, where n is equal to the
     * maximum number of axes that can be returned by this result set object.
     * @param tupleStartIndex Index into the Tuple object. The first Tuple
     * object index is 0.
     * @param count Specifies the number of Tuple objects to be returned. Use -1
     * to specify all Tuple objects in the Axis object, starting with the
     * object specified by tupleStartIndex.
     * @return An array of Tuple objects.
     * @throws OLAPException
     */
    @Override
    public TupleInterface[] getTuples(int index,
            int tupleStartIndex, int count) throws OLAPException {
        if (index < 0
                || index >= axesCount) {
            throw new IllegalArgumentException
            	(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
        }
        // The slicer axis cannot be queried for tuples here, because index -1 is rejected above.
        return ((AxisInterface) axes.get(index)).getTuples(tupleStartIndex,
                count);
    }

    /**
     * Returns the Tuple and Crossjoin elements as an array of TupleElement
     * objects.
     * @param axisNumber Axis number.
     * @param tupleCoordinate Coordinate into the axis where the tuple elements
     * should be retrieved. The coordinates are in the range
     * [0,getAxes()[axisNumber].getLocation().getMaximumCoordinate()].
     * @param tupleElementIndex Index of the TupleElement in the multi-valued
     * tuple. This index must be in the range 0 through the return value of the
     * getTupleDepth method for the given tuple. However, when -1 is passed as a
     * value, then all TupleElement objects will be retrieved.
     * @param count Indicates count of the number of TupleElement objects to
     * return.
     * @return An array of Tuple Element objects.
     * @throws OLAPException
     */
    @Override
    public TupleElementInterface[] getElements(int axisNumber,
            int tupleCoordinate, int tupleElementIndex, int count)
            throws OLAPException {
        if (axisNumber < 0
                || axisNumber >= axesCount) {
            throw new IllegalArgumentException
            	(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
        }
        // Exactly one tuple is fetched at the coordinate, and its elements are then sliced by
        // tupleElementIndex and count.
        return ((AxisInterface) axes.get(axisNumber)).getTuples(
                tupleCoordinate, 1)[0].getElements(tupleElementIndex, count);
    }
}
