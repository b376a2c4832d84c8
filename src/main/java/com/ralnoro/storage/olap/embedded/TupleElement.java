package com.ralnoro.storage.olap.embedded;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Map;

/**
 * Single member element of a Tuple.
 */
@SASScope("ALL")
public class TupleElement implements TupleElementInterface {
    /**
     * Unique level name of the TupleMember.
     */
    private String levelName; 

    /**
     * Name of the member.
     */
    private String name; 

    /**
     * Caption of the member.
     */
    private String label; 

    /**
     * Whether TupleMember is drilled down or not.
     */
    private boolean isDrilledDown; 

    /**
     * Whether TupleMember is in a same parent or not.
     */
    private boolean sameParent; 

    /**
     * Child count of the TupleMember.
     */
    private int childCount; 

    /**
     * Properties of the TupleMember.
     */
    private Map properties; 

    /**
     * Minimum coordinate.
     */
    private int minimumCoordinate; 

    /**
     * Maximum coordinate.
     */
    private int maximumCoordinate; 

    /**
     * Tree depth of the TupleMember.
     */
    private int levelDepth; 

    /**
     * Whether TupleElement is used for contextual highlighting or not.
     */
    private boolean isContextual; 

    /**
     * Tuple reference of TupleElement.
     */
    private TupleInterface parentTuple; 

    /**
     * Position in a tuple of this element.
     */
    private int elementIndex; 

    /**
     * Span of TupleElement in a tuple.
     */
    private int span; 

    /**
     * Span depth of TupleElement in a tuple.
     */
    private int spanDepth; 

    /**
     * Indicates what kind of TupleMember type.
     */
    private TupleElementType type; 

    /**
     * Constructs an empty TupleElement.
     */
    public TupleElement() {
        this(""); 
    }

    /**
     * Constructs a TupleElement object for the specified member name.
     * @param name Name of the tuple element with hierarchy.
     */
    public TupleElement(String name) {
        super();
        // A null name is stored as an empty string. Because of this, getLabel never returns null
        // for an element built through this constructor.
        this.name = (name == null) ? "" : name;
        // A coordinate of -1 marks it as not yet assigned until an axis or tuple sets it.
        this.minimumCoordinate = -1;
        this.maximumCoordinate = -1;
        // The span and span depth default to covering one cell.
        this.span = 1;
        this.spanDepth = 1;
        this.type = TupleElementType.UNSPECIFIED;
    }

    /**
     * Constructs a TupleElement object out of parameter-passed TupleElement
     * object.
     * @param tupleElement A TupleElement object to create this new instance.
     * @throws OLAPException
     */
    public TupleElement(TupleElementInterface tupleElement) throws OLAPException {
        super();
        // Drill-down, continued, child count, properties, level depth, contextual flag and element
        // index are not copied; they keep their defaults.
        this.name = tupleElement.getName();
        this.label = tupleElement.getLabel();
        this.levelName = tupleElement.getUniqueLevelName();
        this.minimumCoordinate = tupleElement.getMinimumCoordinate();
        this.maximumCoordinate = tupleElement.getMaximumCoordinate();
        this.span = tupleElement.getSpan();
        this.spanDepth = tupleElement.getSpanDepth();
        // The copy shares the source's parent tuple reference, but the tuple does not list the
        // copy as one of its elements.
        this.parentTuple = tupleElement.getTuple();
        this.type = tupleElement.getType();
    }

    /**
     * Returns the type of element.
     * @return Type of TupleElement.
     * @throws OLAPException
     */
    @Override
    public TupleElementType getType()
            throws OLAPException {
        return this.type;
    }

    /**
     * Sets the type of element.
     * @param elementType ElementType instance.
     * @throws OLAPException
     */
    public void setType(TupleElementType elementType)
            throws OLAPException {
        this.type = elementType;
    }

    /**
     * Sets the caption of the tuple element.
     * @param label The caption of the tuple element.
     * @throws OLAPException
     */
    public void setLabel(String label)
            throws OLAPException {
        this.label = label;
    }

    /**
     * Returns the caption of the tuple element.
     * @return The caption of the tuple element.
     * @throws OLAPException
     */
    @Override
    public String getLabel() throws OLAPException {
        // When no caption is set, the name is used as the label.
        return (this.label == null) ? this.name : this.label;
    }

    /**
     * Sets the name of the tuple element.
     * @param name Name of this TupleElement.
     * @throws OLAPException
     */
    public void setName(String name) throws OLAPException {
        // Unlike the constructor, this setter stores null as given, and getLabel can then return
        // null if no label is set.
        this.name = name;
    }

    /**
     * Returns the name of the tuple element.
     * @return Name of the tuple element.
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the unique level name of the tuple element.
     * @return Unique level name of this TupleElement.
     * @throws OLAPException
     */
    @Override
    public String getUniqueLevelName() throws OLAPException {
        return this.levelName;
    }

    /**
     * Sets the unique level name of the tuple element.
     * @param uniqueLevelName Unique level name of this TupleElement.
     * @throws OLAPException
     */
    public void setUniqueLevelName(java.lang.String uniqueLevelName)
            throws OLAPException {
        this.levelName = uniqueLevelName;
    }

    /**
     * Sets the flag that indicates whether TupleElement is drilled down or not.
     * @param isDrilledDown A flag to indicate whether this TupleElement is
     * drilled down or not.
     * @throws OLAPException
     */
    public void setDrilledDown(boolean isDrilledDown)
            throws OLAPException {
        this.isDrilledDown = isDrilledDown;
    }

    /**
     * Returns whether TupleElement is drilled down or not.
     * @return A flag to indicate whether this TupleElement is drilled down or
     * not.
     * @throws OLAPException
     */
    @Override
    public boolean isDrilledDown() throws OLAPException {
        return this.isDrilledDown;
    }

    /**
     * Sets the flag that indicates whether next TupleElement is in a same
     * parent or not.
     * @param isContinued a flag to indicate whether next TupleElement is in a
     * same parent or not.
     * @throws OLAPException
     */
    public void setContinued(boolean isContinued)
            throws OLAPException {
        this.sameParent = isContinued;
    }

    /**
     * Returns whether next TupleElement is in a same parent or not.
     * @return A flag to indicate whether next TupleElement is in a same parent
     * or not.
     * @throws OLAPException
     */
    @Override
    public boolean isContinued() throws OLAPException {
        return this.sameParent;
    }

    /**
     * Sets the child count of this tuple element.
     * @param childCount Child count of this TupleElement which is calculated on
     * filter basis.
     * @throws OLAPException
     */
    public void setChildCount(int childCount) throws OLAPException {
        this.childCount = childCount;
    }

    /**
     * Returns the child count of this tuple element.
     * @return Child count of this TupleElement which is calculated on filter
     * basis.
     * @throws OLAPException
     */
    @Override
    public int getChildCount() throws OLAPException {
        return this.childCount;
    }

    /**
     * Sets the associated property name and value pairs for the tuple element.
     * @param properties A map of property name and value pairs.
     */
    public void setProperties(Map properties) throws OLAPException {
        this.properties = properties;
    }

    /**
     * Returns a map of the associated property name and value pairs for this
     * tuple element.
     * @return Map object which contains property name and value pairs.
     * @throws OLAPException
     */
    @Override
    public Map getProperties() throws OLAPException {
        return this.properties;
    }

    /**
     * Returns the number of columns that this tuple element spans.
     * @return Number of columns that this TupleElement spans.
     * @throws OLAPException
     */
    @Override
    public int getSpan() throws OLAPException {
        return this.span;
    }

    /**
     * Sets the number of columns that this tuple element spans.
     * @param span Number of columns that this TupleElement spans.
     * @throws OLAPException
     */
    @Override
    public void setSpan(int span) throws OLAPException {
        this.span = span;
    }

    /**
     * Sets minimum coordinate of this tuple element.
     * @param minimumCoordinate Minimum coordinate value of this TupleElement.
     * @throws OLAPException
     */
    @Override
    public void setMinimumCoordinate(int minimumCoordinate)
            throws OLAPException {
        this.minimumCoordinate = minimumCoordinate;
    }

    /**
     * Returns minimum coordinate of this tuple element.
     * @return Minimum coordinate value of this TupleElement.
     * @throws OLAPException
     */
    @Override
    public int getMinimumCoordinate() throws OLAPException {
        return this.minimumCoordinate;
    }

    /**
     * Sets maximum coordinate of this tuple element.
     * @param maximumCoordinate Maximum coordinate value of this TupleElement.
     * @throws OLAPException
     */
    @Override
    public void setMaximumCoordinate(int maximumCoordinate)
            throws OLAPException {
        this.maximumCoordinate = maximumCoordinate;
    }

    /**
     * Returns maximum coordinate of this tuple element.
     * @return Maximum coordinate value of this TupleElement.
     * @throws OLAPException
     */
    @Override
    public int getMaximumCoordinate() throws OLAPException {
        return this.maximumCoordinate;
    }

    /**
     * Returns Tuple object that encloses this TupleElement.
     * @return Parent Tuple object.
     * @throws OLAPException
     */
    @Override
    public TupleInterface getTuple() throws OLAPException {
        return this.parentTuple;
    }

    /**
     * Sets Tuple object that encloses this TupleElement.
     * @param tuple set Parent Tuple of this element.
     * @throws OLAPException
     */
    public void setTuple(TupleInterface tuple) throws OLAPException {
        this.parentTuple = tuple;
    }

    /**
     * Returns an index of this TupleElement in its parent Tuple object. If
     * tuple contains only one element then this index will be 0. Elements are
     * added to tuple one by one in descending order; validation check for
     * adding TupleElement by addElement method of Tuple object.
     * @return Position in Tuple of this element.
     * @throws OLAPException
     */
    @Override
    public int getTupleElementIndex() throws OLAPException {
        return this.elementIndex;
    }

    /**
     * Sets an index of this TupleElement in its parent Tuple object.
     * @param elementIndex Position in Tuple of this element.
     */
    void setTupleElementIndex(int elementIndex) throws OLAPException {
        this.elementIndex = elementIndex;
    }

    /**
     * Returns the tree depth of this tuple element.
     * @return Tree depth of TupleElement.
     * @throws OLAPException
     */
    @Override
    public int getLevelDepth() throws OLAPException {
        return this.levelDepth;
    }

    /**
     * Sets the tree depth of this tuple element.
     * @param levelDepth Tree depth of TupleElement.
     * @throws OLAPException
     */
    public void setLevelDepth(int levelDepth)
            throws OLAPException {
        this.levelDepth = levelDepth;
    }

    /**
     * Returns whether TupleElement is used for contextual highlighting or not.
     * @return A flag to indicate whether this TupleElement is used for
     * contextual highlighting or not.
     * @throws OLAPException
     */
    @Override
    public boolean isContextual() throws OLAPException {
        return this.isContextual;
    }

    /**
     * Sets whether TupleElement is used for contextual highlighting or not.
     * @param isContextual A flag to indicate whether this TupleElement is used
     * for contextual highlighting or not.
     * @throws OLAPException
     */
    public void setContextual(boolean isContextual)
            throws OLAPException {
        this.isContextual = isContextual;
    }

    /**
     * Returns a numeric or date format string for this tuple element.
     * @return Format String of this TupleElement.
     * @throws OLAPException
     */
    @Override
    public java.lang.String getFormat() throws OLAPException {
        // A format string is never supplied; callers always get null.
        return null;
    }

    /**
     * Returns the number of rows that this tuple element spans.
     * @return The row span.
     * @throws OLAPException
     */
    @Override
    public int getSpanDepth() throws OLAPException {
        return this.spanDepth;
    }

    /**
     * Sets the row span count for this tuple element.
     * @param rowspan The row span count.
     */
    @Override
    public void setSpanDepth(int rowspan) {
        // Any value is accepted, including zero or a negative number.
        this.spanDepth = rowspan;
    }

    /**
     * Returns the string representation of this object.
     * @return Label of this TupleElement.
     */
    @Override
    public String toString() {
        try {
            // getLabel declares OLAPException but only reads fields, so the fallback below is
            // reached only if it throws.
            return getLabel();
        } catch (OLAPException oe) {
            // Should not happen.
        }
        // The fallback is Object's default text, so toString never throws OLAPException.
        return super.toString();
    }
}
