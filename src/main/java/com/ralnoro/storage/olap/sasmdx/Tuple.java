package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

/**
 * The <code>Tuple</code> class is an implementation of the
 * {@link com.ralnoro.storage.olap.TupleInterface} interface. This class
 * represents Tuple elements in a <code>ResultSetInterface</code> object.
 */
@SASScope(value = "ALL")
public class Tuple implements TupleInterface
{
	/**
	 * Axis to which this tuple belongs.
	 */
	@SASScope
	protected AxisInterface axis;

	/** The tuple coordinate. */
	@SASScope
	protected int tupleIndex;

	/**
	 * The tuple Depth
	 */
	@SASScope
	protected int tupleDepth;

	/**
	 * Left null by the constructor; setElements must be called before getElements or getElement.
	 */
	@SASScope
	protected TupleElementInterface[] tupleElements;

	/**
	 * Constructs a new <code>Tuple</code> with the passed-in arguments.
	 * <p>
	 * <b>For internal use only.</b>
	 * 
	 * @param axis
	 *            The axis to which this <code>Tuple</code> object belongs.
	 * @param tupleIndex
	 *            The index of the tuple within its axis set.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	@SASScope
	public Tuple(AxisInterface axis, int tupleIndex) throws OLAPException
	{
		this.axis = axis;
		this.tupleIndex = tupleIndex;
	}

	/**
	 * Returns the reference to the axis on which the tuple appears.
	 * 
	 * @return The reference to the axis on which the tuple appears.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public AxisInterface getAxis() throws OLAPException
	{
		return axis;
	}

	/**
	 * Returns the index that identifies the tuple with its axis coordinates.
	 * This is the same value as {@link #getTupleIndex()}.
	 * 
	 * @return The index that identifies the tuple by its axis coordinates.
	 * @throws OLAPException
	 */
	@SASScope
	public int getTupleCoordinate() throws OLAPException
	{
		return getTupleIndex();
	}

	/**
	 * Returns the index of the position of the tuple within a set of tuples.
	 * Index numbering is zero based.
	 * 
	 * @return The index of that tuple position.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public int getTupleIndex() throws OLAPException
	{
		return tupleIndex;
	}

	/**
	 * Returns the number of elements in the tuple.
	 * 
	 * @return The number of elements in the tuple.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public int getTupleDepth() throws OLAPException
	{
		return tupleDepth;
	}

	/**
	 * Returns an ordered collection of elements in the tuple. The index value
	 * sets the ordinal position of the first element returned by this method.
	 * 
	 * @param index
	 *            The ordinal number of the initial element to be returned.
	 * @param count
	 *            The number of contiguous elements to be returned, or -1 for
	 *            all elements from <code>index</code> to the tuple depth.
	 * 
	 * @return An ordered collection of elements in the tuple.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public TupleElementInterface[] getElements(int index, int count)
			throws OLAPException
	{

		// -1 means all elements from index to the depth, e.g. depth 4 and index 1 give 3 elements;
		// this uses tupleDepth, so it must match the length of tupleElements set via setElements.
		if (count == -1)
			count = getTupleDepth() - index;

		TupleElementInterface[] requestedTupleElements = new TupleElementInterface[count];

		// System.arraycopy throws IndexOutOfBoundsException if index or count go past the array.
		System.arraycopy(tupleElements, index, requestedTupleElements, 0, count);

		return requestedTupleElements;

	}

	/**
	 * Returns the element at the specified index value.
	 * 
	 * @param index
	 *            The index position of the tuple element to be retrieved.
	 * 
	 * @return The element at the specified index position.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public TupleElementInterface getElement(int index) throws OLAPException
	{

		// Bounds are checked against the array length, not tupleDepth.
		if (index < 0 || index >= tupleElements.length)
			throw new IllegalArgumentException("Invalid Index");

		return tupleElements[index];

	}

	/**
	 * Sets the internal tuple index for this tuple.
	 */
	void setTupleIndex(int tupleIndex)
	{
		this.tupleIndex = tupleIndex;
	}

	/**
	 * Sets the tuple depth for this tuple.
	 */
	void setTupleDepth(int tupleDepth)
	{
		this.tupleDepth = tupleDepth;
	}

	/** Sets the tuple elements contained by the tuple */
	void setElements(TupleElementInterface[] tupleElements)
	{
		this.tupleElements = tupleElements;
	}

}
