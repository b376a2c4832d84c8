package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Map;

/**
 * The <code>TupleElement</code> class is an implementation of the
 * {@link com.ralnoro.storage.olap.TupleElementInterface} interface. This class
 * represents the tuple element in a <code>ResultSetInterface</code> object.
 */
@SASScope(value = "ALL")
public class TupleElement implements TupleElementInterface
{
	/**
	 * The parent <code>Tuple</code> object.
	 */
	@SASScope
	protected TupleInterface tuple;

	/**
	 * Indicates whether the member is expanded or collapsed.
	 */
	@SASScope
	protected boolean isDrilledDown;

	/**
	 * Indicates whether the members or hierarchies to which the element belongs
	 * in the set have been clipped.
	 */
	@SASScope
	protected boolean isContinued;

	/**
	 * The UniqueName of the level to which the member in a given tuple element
	 * belongs.
	 */
	@SASScope
	protected String levelUniqueName;

	/**
	 * The number of levels between the current level and the root (All Level)
	 * in the hierarchy.
	 */
	@SASScope
	protected int levelDepth;

	/**
	 * The label of the member associated with this element.
	 */
	@SASScope
	protected String label;

	/**
	 * The number of child elements for the member associated with this element.
	 */
	@SASScope
	protected int childCount;

	/**
	 * The name of the member associated with this element.
	 */
	@SASScope
	protected String name;

	/**
	 * The minimum coordinate.
	 */
	@SASScope
	protected int minimumCoordinate;

	/**
	 * The maximum coordinate.
	 */
	@SASScope
	protected int maximumCoordinate;

	/**
	 * The properties map.
	 */
	@SASScope
	protected Map properties;

	/**
	 * Is this element contextual.
	 */
	@SASScope
	protected boolean isContextual;

	/** The position (index) of this element in its axis. */
	@SASScope
	protected int elementIndex;

	/** The raw display bits from the server, as a decimal string */
	private String displayInfo;

	/**
	 * The <code>TupleElementType</code> of this element.
	 */
	private TupleElementType type;

	/**
	 * Used to support formatting of the built-in headers.
	 */
	private int span;

	/**
	 * Used to support formatting of the built-in headers.
	 */
	private int spanDepth;

	/**
	 * Constructs a new <code>TupleElement</code> with the passed-in arguments.
	 * <p>
	 * <b>For internal use only.</b>
	 * 
	 * @param tuple
	 *            The parent tuple object.
	 * @param elementIndex
	 *            The index (position) of this element in its axis.
	 * @param memberUniqueName
	 *            The unique name of the member associated with the element.
	 * @param memberLabel
	 *            The label of the member associated with this element.
	 * @param levelUniqueName
	 *            The unique name of the level to which the member in a given
	 *            tuple element belongs.
	 * @param levelDepth
	 *            The number of levels between the current level and the root
	 *            (All Level) in the hierarchy.
	 * @param displayInfo
	 *            Indicates whether the element is expanded or collapsed. It
	 *            also indicates if the element has child elements associated
	 *            and the number of child elements for this element.
	 * @param properties
	 *            The map of properties for the tuple element.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	@SASScope
	public TupleElement(TupleInterface tuple, int elementIndex,
			String memberUniqueName, String memberLabel,
			String levelUniqueName, String levelDepth, String displayInfo,
			Map properties) throws OLAPException
	{
		this(tuple, elementIndex, memberUniqueName, memberLabel,
				levelUniqueName, levelDepth, displayInfo, properties,
				TupleElementType.UNSPECIFIED);
	}

	public TupleElement(TupleInterface tuple, int elementIndex,
			String memberUniqueName, String memberLabel,
			String levelUniqueName, String levelDepth, String displayInfo,
			Map properties, TupleElementType type) throws OLAPException
	{
		this.tuple = tuple;
		this.label = memberLabel;
		this.name = memberUniqueName;
		this.displayInfo = displayInfo;

		// derive isContinued, isDrilledDown and childCount from the server
		int displayBits = java.lang.Integer.parseInt(displayInfo);

		// check the 17th bit for "Continued" state of this elem in set
		isContinued = false;
		isDrilledDown = false;
		// Values above 0x1FFFF carry the 0x20000 bit as the continued flag; it is subtracted so
		// the next test sees only the lower bits. E.g. 196613 (0x30005) gives continued, then
		// drilled down, and 5 children.
		if (displayBits > 0x1FFFF)
		{
			isContinued = true;
			// take it out
			displayBits = displayBits - 0x20000;
		}

		// Values above 0xFFFF carry the 0x10000 bit as the drilled-down flag; this test must come
		// after the continued bit is removed, or that bit would be misread as drilled down.
		if (displayBits > 0xFFFF)
		{
			isDrilledDown = true;
			// take it out
			displayBits = displayBits - 0x10000;
		}

		// What remains below 0x10000 is the child count.
		childCount = displayBits;
		this.elementIndex = elementIndex;
		this.properties = properties;
		// levelDepth arrives as a decimal string and must parse as an int.
		this.levelDepth = java.lang.Integer.parseInt(levelDepth);
		this.levelUniqueName = levelUniqueName;
		// Span and span depth start at 1, one cell, until header formatting adjusts them.
		this.span = 1;
		this.spanDepth = 1;

		// A null type is stored as UNSPECIFIED so getType never returns null for objects built
		// here.
		this.type = type == null ? TupleElementType.UNSPECIFIED : type;
	}

	/** For internal use only. */
	@SASScope
	public TupleElement(TupleInterface tuple) throws OLAPException
	{
		// Only the tuple is set; the parsed fields keep Java defaults, and span, span depth and
		// type stay 0 and null until set.
		this.tuple = tuple;
	}
	
	String getDisplayInfo()
	{
		return this.displayInfo;
	}

	/**
	 * Returns the number of cells covered by this element in the formatted
	 * headers.
	 * 
	 * @return The number of cells covered.
	 */
	public int getSpan()
	{
		return this.span;
	}

	/**
	 * Sets the number of cells covered by this element in the formatted
	 * headers.
	 * 
	 * @param span
	 *            The set span value.
	 */
	public void setSpan(int span)
	{
		this.span = span;
	}

	/**
	 * Returns the reference to the tuple to which this element belongs.
	 * 
	 * @return The reference to the tuple to which this element belongs.
	 */
	public TupleInterface getTuple() throws OLAPException
	{
		return tuple;
	}

	/**
	 * Returns the label of the member associated with this element.
	 * 
	 * @return The label of the member associated with this element.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String getLabel() throws OLAPException
	{
		return label;
	}

	/**
	 * Returns the name of the member associated with this element.
	 * 
	 * @return The name of the member associated with this element.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String getName() throws OLAPException
	{
		return name;
	}

	/**
	 * Returns the index of this element within the containing tuple.
	 * 
	 * @return The index of the element within the tuple.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public int getTupleElementIndex() throws OLAPException
	{
		return elementIndex;
	}

	/**
	 * Determines if the member is expanded or collapsed. This metadata only
	 * applies to the elements of the axes of the current result set.
	 * 
	 * @return <code>True</code> if the member associated with this element
	 *         is expanded, <code>false</code> otherwise.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public boolean isDrilledDown() throws OLAPException
	{
		return isDrilledDown;
	}

	/**
	 * Determines whether the members or hierarchies to which the element
	 * belongs in the set have been clipped. This metadata applies only to the
	 * axes of the current result set.
	 * 
	 * @return <code>True</code> if the members or hierarchies to which the
	 *         element belongs are clipped, <code>false</code> otherwise.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public boolean isContinued() throws OLAPException
	{
		return isContinued;
	}

	/**
	 * Returns true when this element is "contextual", that is, derived from
	 * the WHERE axis.
	 * 
	 * @return Returns true if this element is "contextual", false otherwise.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public boolean isContextual() throws OLAPException
	{
		return isContextual;
	}

	/**
	 * Returns the unique name of the level to which the member in a given tuple
	 * element belongs.
	 * 
	 * @return The unique name of the level to which the member in a given tuple
	 *         element belongs.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String getUniqueLevelName() throws OLAPException
	{
		return levelUniqueName;
	}

	/**
	 * Returns the number of levels between the current level and the root (All
	 * Level) in the hierarchy.
	 * 
	 * @return The number of levels between the current level and the root.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public int getLevelDepth() throws OLAPException
	{
		return levelDepth;
	}

	/**
	 * Returns the number of child elements for the member associated with this
	 * element. This metadata only applies to the axes of the current result
	 * set.
	 * 
	 * @return The number of child elements for the member associated with this
	 *         element.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public int getChildCount() throws OLAPException
	{
		return childCount;
	}

	/**
	 * Returns the map of properties for the tuple element.
	 * 
	 * @return The map of properties for the tuple element.
	 * @throws OLAPException
	 */
	public Map getProperties() throws OLAPException
	{
		return properties;
	}

	/**
	 * Returns the minimum coordinate, which is a level coordinate.
	 * 
	 * @return The minimum coordinate, which is a level coordinate.
	 * @throws OLAPException
	 */
	public int getMinimumCoordinate() throws OLAPException
	{
		return minimumCoordinate;
	}

	/**
	 * Returns the maximum coordinate, which is a level coordinate.
	 * 
	 * @return The maximum coordinate, which is a level coordinate.
	 * @throws OLAPException
	 */
	public int getMaximumCoordinate() throws OLAPException
	{
		return maximumCoordinate;
	}

	/**
	 * Sets the minimum coordinate, which is a level coordinate.
	 * 
	 * @param minimumCoordinate
	 *            The minimum coordinate, which is a level coordinate.
	 * @throws OLAPException
	 */
	public void setMinimumCoordinate(int minimumCoordinate) throws OLAPException
	{
		this.minimumCoordinate = minimumCoordinate;
	}

	/**
	 * Sets the maximum coordinate, which is a level coordinate.
	 * 
	 * @param maximumCoordinate
	 *            The maximum coordinate, which is a level coordinate.
	 * @throws OLAPException
	 */
	public void setMaximumCoordinate(int maximumCoordinate)
			throws OLAPException
	{
		this.maximumCoordinate = maximumCoordinate;
	}

	/**
	 * Returns <code>null</code>. Format is not currently supported for hierarchical data elements.
	 * 
	 * @return Always returns <code>null</code> 
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String getFormat() throws OLAPException
	{
		return null;
	}

	/**
	 * Used to support formatting of the built-in headers.
	 * 
	 * @return The depth of this member
	 */
	public int getSpanDepth() throws OLAPException
	{
		return this.spanDepth;
	}

	/**
	 * Returns The <code>TupleElementType</code> of this element.
	 * 
	 * @return The <code>TupleElementType</code> that denotes the type of this
	 *         <code>TupleElement</code>.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public TupleElementType getType() throws OLAPException
	{
		return this.type;
	}

	/**
	 * Used to support formatting of the built-in headers.
	 */
	public void setSpanDepth(int depth)
	{
		this.spanDepth = depth;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets the reference to the tuple to which this element belongs.
	 * 
	 * @param tuple
	 *            The set reference to the tuple to which this element belongs
	 */
	void setTuple(TupleInterface tuple)
	{
		this.tuple = tuple;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets the label of the member associated with this element.
	 * 
	 * @param label
	 *            The label of the member associated with this element.
	 */
	void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets the name of the member associated with this element.
	 * 
	 * @param name
	 *            The name of the member associated with this element.
	 */
	void setName(String name)
	{
		this.name = name;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets whether this tuple element is contextual (from WHERE)
	 * 
	 * @param isContextual
	 *            Whether this tuple element is contextual (from WHERE)
	 */
	void setContextual(boolean isContextual)
	{
		this.isContextual = isContextual;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets the index of the element within the tuple.
	 * 
	 * @param index
	 *            The index of the element within the tuple.
	 */
	void setTupleElementIndex(int index)
	{
		elementIndex = index;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets whether the member is expanded.
	 * 
	 * @param isDrilledDown
	 *            Whether the member is expanded.
	 */
	void setDrilledDown(boolean isDrilledDown)
	{
		this.isDrilledDown = isDrilledDown;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets whether the member or hierarchies to which this element belongs are
	 * clipped.
	 * 
	 * @param isContinued
	 *            Whether the member or hierarchies to which this element
	 *            belongs are clipped.
	 */
	void setContinued(boolean isContinued)
	{
		this.isContinued = isContinued;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets the unique name of the level to which the member in a given tuple
	 * element belongs.
	 * 
	 * @param levelUniqueName
	 *            The unique name of the level to which the member in a given
	 *            tuple element belongs .
	 */
	void setUniqueLevelName(String levelUniqueName)
	{
		this.levelUniqueName = levelUniqueName;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets the number of levels between the current level and the root (All
	 * Level) in the hierarchy.
	 * 
	 * @param levelDepth
	 *            The number of levels between the current level and the root.
	 */
	void setLevelDepth(int levelDepth)
	{
		this.levelDepth = levelDepth;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets the number of child elements for the member associated with this
	 * element.
	 * 
	 * @param childCount
	 *            The number of child elements for the member associated with
	 *            this element.
	 */
	void setChildCount(int childCount)
	{
		this.childCount = childCount;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets the map of properties for the tuple element.
	 * 
	 * @param properties
	 *            A map of properties for the tuple element.
	 */
	void setProperties(Map properties)
	{
		this.properties = properties;
	}

	/**
	 * <p>
	 * For internal use only.
	 * <p>
	 * Sets the <code>TupleElementType</code> of this element.
	 * 
	 * @param type
	 *            The <code>TupleElementType</code> to set.
	 */
	void setType(TupleElementType type)
	{
		this.type = type;
	}

	/**
	 * Returns the label for this tuple element
	 * 
	 * @return the label for this tuple element
	 */
	public String toString()
	{
		try
		{
			String label = getLabel();
			// A null label is returned as null; otherwise surrounding whitespace is trimmed.
			return (label == null) ? label : label.trim();
		}
		catch (OLAPException oe)
		{
			// Falls back to the Object form if getLabel fails.
			return super.toString();
		}
	}
}
