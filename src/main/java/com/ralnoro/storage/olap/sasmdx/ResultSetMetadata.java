package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

/**
 * The <code>ResultSetMetadata</code> interface provides the API to access
 * the OLAP metadata returned by <code>getResultSetMetadata</code> in the
 * {@link ResultSetInterface} interface.
 * 
 * 
 */
@SASScope(value= "ALL") 
public class ResultSetMetadata implements ResultSetMetadataInterface {

	/**
	 * <b>Internal use only.</b>
	 * 
	 * The result set.
	 */
	@SASScope
	protected ResultSetInterface resultSet;

	/**
	 * The parent <code>DataCache</code> for this <code>ResultSet</code>.
	 * <p>
	 * The <code>DataCache</code> provides the framework for buffered fetching.
	 * The <code>DataCache</code> object is used internally by the API.
	 */
	@SASScope
	protected DataCache cache;

	/** For internal use only. */
	@SASScope
	public ResultSetMetadata() throws OLAPException {
		// Both fields are null, so the axis methods fail until a cache is supplied.
		this(null, null);
	}

	/**
	 * Constructs a new <code>ResultSetMetadata</code>.
	 * 
	 * @param cache	The parent <code>DataCache</code> for this <code>ResultSet</code>.
	 * @param resultSet The result set.
	 */
	@SASScope
	public ResultSetMetadata(DataCache cache, ResultSetInterface resultSet)
			throws OLAPException {
		this.cache = cache;
		this.resultSet = resultSet;
	}

	/**
	 * Returns the parent <code>ResultSetInterface</code> object.
	 * 
	 * @return The parent <code>ResultSetInterface</code> object.
	 * 
	 * @throws OLAPException
	 */
	public ResultSetInterface getResultSet() throws OLAPException {
		return resultSet;
	}

	/**
	 * Returns the axis that appears at a specified position
	 * in this <code>ResultSet</code>.
	 * 
	 * @param index The position of the axis.
	 * @return The axis that appears at a specified position
	 * in this <code>ResultSet</code>, or <code>null</code> if no axis cache is available.
	 * 
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public AxisInterface getAxis(int index) throws OLAPException {
		// Reads one axis cache; a null result means no axis is cached and is passed on as null.
		AxisCache[] axesCaches = cache.getAxisCache(index, 1);

		if (axesCaches == null) {
			return null;
		}

		return axesCaches[0].getAxis();
	}

	/**
	 * Returns the axes that appear at and following a specified position
	 * in this ResultSet.
	 * 
	 * @param index The ordinal number of the initial axis to be retrieved.
	 * @param count The number of contiguous axes to be retrieved.
	 * @return The axes that appear at and following a specified position
	 * in this <code>ResultSet</code>, or <code>null</code> if no axis cache is available.
	 * 
	 * @throws OLAPException if there is an OLAP failure.
	 */
	public AxisInterface[] getAxes(int index, int count) throws OLAPException {
		// The returned array can be shorter than count if the cache holds fewer axes.
		AxisCache[] axesCaches = cache.getAxisCache(index, count);

		if (axesCaches == null) {
			return null;
		}

		AxisInterface requestedAxes[] = new AxisInterface[axesCaches.length];
		for (int i = 0; i < axesCaches.length; i++) {
			requestedAxes[i] = axesCaches[i].getAxis();

		}
		return requestedAxes;

	}

	/**
	 * Returns the tuples that appear at and following a specified position
	 * on the given axis.
	 * 
	 * @param axisNumber The number of the axis containing the tuple to be retrieved.
	 * @param index The ordinal number of the initial tuple to be retrieved.
	 * @param count The number of contiguous tuples to be retrieved.
	 * @return The tuples that appear at and following a specified position
	 * in this <code>ResultSet</code>.
	 * 
	 * @throws OLAPException if there is an OLAP failure.
	 */
	public TupleInterface[] getTuples(int axisNumber, int index, int count)
			throws OLAPException {

		// No null check: if no axis cache exists, getAxes returns null and this line throws
		// NullPointerException.
		AxisInterface[] tempAxis = getAxes(axisNumber, 1);
		TupleInterface[] tempTuples = tempAxis[0].getTuples(index, count);

		return tempTuples;
	}

	/**
	 * Returns the elements that appear at and following a specified position
	 * in a tuple on the given axis.
	 * 
	 * @param axisNumber The number of the axis containing the tuple element to be retrieved. 
	 * @param tupleCoordinate The zero-based coordinate of the tuple to be retrieved.
	 * @param index The ordinal number of the initial element to be retrieved.
	 * @param count The number of contiguous elements to be retrieved.
	 * @return The elements that appear at and following a specified position
	 * in this <code>ResultSet</code>.
	 * 
	 * @throws OLAPException if there is an OLAP failure.
	 */
	public TupleElementInterface[] getElements(int axisNumber,
			int tupleCoordinate, int index, int count) throws OLAPException {

		// Same as getTuples: a missing axis cache gives a NullPointerException, and only the first
		// tuple at tupleCoordinate is used.
		AxisInterface[] tempAxis = getAxes(axisNumber, 1);
		TupleInterface[] tempTuple = tempAxis[0].getTuples(tupleCoordinate, 1);
		TupleElementInterface[] tempElements = tempTuple[0].getElements(index,
				count);

		return tempElements;
	}
}
