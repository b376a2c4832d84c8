package com.ralnoro.storage.olap.embedded;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Tuple on an axis, holding one or more TupleElement objects.
 */
@SASScope("ALL")
public class Tuple implements TupleInterface {
    /**
     * Resource bundle key prefix for error messages.
     */
	@SASScope
    public static final String RB_KEY = "Tuple."; 

    /**
     * Tuple ordinal index of this tuple object.
     */
    private int tupleIndex; 

    /**
     * Axis object of the tuple object.
     */
    private AxisInterface axis; 

    /**
     * ArrayList of the TupleElement objects. TupleElements added one by one
     * from the list in top to down approach. But these TupleElements returned
     * with a bottom to up approach; the last one is the top one and the first
     * one added is the lowest one.
     */
    private ArrayList tupleElements; 

    /**
     * Number of TupleElements in this tuple.
     */
    private int elementCount; 

    /**
     * Constructor with no parameters to create an empty object.
     * @throws OLAPException
     */
    public Tuple() throws OLAPException {
        this(null);
    }

    /**
     * Constructs a Tuple object using TupleElement objects.
     * @param tupleElements OPTIONAL:An array of TupleElement objects.
     * @throws OLAPException
     */
    public Tuple(TupleElementInterface[] tupleElements)
            throws OLAPException {
        super();
        this.tupleElements = new ArrayList(3);
        // The counter is declared outside the loop because its final value gives the element
        // count.
        int i = 0;
        if (tupleElements != null) {
            for (; i < tupleElements.length; i++) {
                // Passing -1 appends each element in array order and sets its index to its list
                // position.
                this.addElement(-1, tupleElements[i]);
            }
        }
        /*
         * -1 indicates the ordinal could be nearly anything: a placeholder.
         */
        this.tupleIndex = -1;
        // addElement has already incremented elementCount once per element, and this assignment
        // resets it to the same value, the array length.
        this.elementCount = i;
    }

    /**
     * Returns the ordinal number of the member to be returned from each
     * hierarchy in the tuple.
     * @return Tuple ordinal number.
     * @throws OLAPException
     */
    @Override
    public int getTupleIndex() throws OLAPException {
        return this.tupleIndex;
    }
    
    /**
     * Returns the ordinal of this tuple. This is a 0-based number that
     * identifies the Tuple object on an axis. This method is used in
     * calculations.
     * @return Tuple ordinal number.
     * @throws OLAPException
     */
    @SASScope
	public int getTupleCoordinate() throws OLAPException {
    	return this.getTupleIndex();
    }

    /**
     * Sets the ordinal number of the member to be returned from each hierarchy
     * in the tuple.
     * @param tupleIndex Tuple ordinal number.
     * @throws OLAPException
     */
    void setTupleIndex(int tupleIndex) throws OLAPException {
        this.tupleIndex = tupleIndex;
    }

    /**
     * Returns a TupleElement object.
     * @param index The tuple element number of the member to be returned from
     * each hierarchy in the tuple. An ordinal of 0 returns the top element in a
     * crossjoin.
     * @return The object for the specified hierarchy
     * @throws OLAPException
     */
    @Override
    public TupleElementInterface getElement(int index)
            throws OLAPException {
        // Valid indexes run from 0 to elementCount - 1. Index 0 is the first element in the list.
        if (index < 0 || index >= this.elementCount) {
            throw new OLAPException(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
        }
        return (TupleElementInterface) tupleElements.get(index);
    }

    /**
     * Returns one or more TupleElement objects associated with the tuple.
     * @param index The ordinal number of the first member to be returned from
     * each hierarchy in the tuple. An ordinal of 0 returns the top element in a
     * crossjoin.
     * @param count The number of TupleElement objects to be returned. A value
     * of -1 instructs the method to return all TupleElement objects, beginning
     * with the one specified by index.
     * @return The array of TupleElement objects for the specified hierarchies.
     * @throws OLAPException
     */
    @Override
    public TupleElementInterface[] getElements(int index,
            int count) throws OLAPException {
        // The end index is exclusive and -1 means to the end. For example, with 3 elements, index
        // 1 and count -1 give elements 1 and 2.
        int endIndex = (count == -1) ? this.elementCount : index + count;
        // index == elementCount is allowed, so a zero-length slice taken at the end returns an
        // empty array.
        if (index < 0 || index > this.elementCount 
        		|| endIndex < 0 || endIndex > this.elementCount) {
            throw new OLAPException(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
        }
        // A full request uses the backing list directly, while a partial one uses a sublist view.
        // Either way toArray hands back a new array.
        List values = (index == 0 && endIndex == this.elementCount) // Copy
                                                                    // all?
                ? tupleElements : tupleElements.subList(index, endIndex);
        return (TupleElementInterface[]) values
                .toArray(new TupleElementInterface[values.size()]);
    }

    /**
     * Adds a TupleElement object to this object at the bottom of crossjoin.
     * @param tupleElement A TupleElement object.
     * @throws OLAPException
     */
    public void addElement(TupleElementInterface tupleElement)
            throws OLAPException {
        addElement(-1, tupleElement);
    }

    /**
     * Adds a TupleElement object to this object at the specified tuple ordinal
     * number.
     * @param index The ordinal number of the level in this tuple to which this
     * TupleElement will be added. The lower the Level value, the higher the
     * element is located in the multi-valued tuple (if it is a crossjoin). For
     * example, Level 0 is the bottom of the crossjoin. To add the element
     * after all existing ones, pass -1.
     * @param element A TupleElement object.
     * @throws OLAPException
     */
    public void addElement(int index, TupleElementInterface element)
            throws OLAPException {
        if (index == -1) {
            // An index of -1 means append after the last element.
            index = elementCount;
        }
        if (index > elementCount || index < 0) {
        	throw new OLAPException(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
        }
        this.tupleElements.add(index, element);
        this.elementCount++;
        if (element instanceof TupleElement) {
            // Renumbers every element, so the ones after a middle insertion move up by one.
            calculateTupleElementIndex();
            ((TupleElement) element).setTuple(this);
        }
        // Adding an element changes the coordinate spans, so the owning axis recalculates its
        // minimum and maximum coordinates.
        if (this.axis != null && this.axis instanceof Axis) {
            ((Axis) this.axis).calculateMinMaxCoordinates(null);
        }
    }

    /**
     * Adds a TupleElement objects to this object at the specified tuple ordinal
     * number.
     * @param startIndex The ordinal number of the level in this tuple to which this
     * TupleElement will be added. The lower the Level value, the higher the
     * element is located in the multi-valued tuple (if it is a crossjoin). For
     * example, Level 0 is the bottom of the crossjoin.
     * @param endIndex The ordinal number of the level in this tuple to which this
     * End which might not equate to the number of Tuple Elements added,
     * depending upon the knowledge an application has to manage. So this is
     * more about a location than number of elements to be added.
     * @param tupleElements An array of TupleElement objects.
     * @throws OLAPException
     */
	public void setElements(
			int startIndex,
			int endIndex,
			TupleElementInterface[] tupleElements) throws OLAPException {
        // endIndex is only range-checked and is not otherwise used in the loop below.
        if (tupleElements == null || startIndex < 0
                || startIndex > elementCount || endIndex < startIndex
                || endIndex > elementCount) {
        	throw new OLAPException(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
        }
		
        int i = startIndex;
        
        
        for (int j = 0; j < tupleElements.length; j++) {
            /*
             * TupleElement minimum and maximun coordinates go hand-in-hand with
             * the tuple. I am setting it with old values. These values will be
             * set from Axis someway.
             */
            if (i < this.tupleElements.size()) {
                tupleElements[j].setMinimumCoordinate(((TupleElementInterface) this.tupleElements.get(i))
				.getMinimumCoordinate());
			tupleElements[j].setMaximumCoordinate(((TupleElementInterface) this.tupleElements.get(i))
				.getMaximumCoordinate());
            }
            // Elements are inserted rather than replaced, and elementCount is updated for each one.
            this.tupleElements.add(i, tupleElements[j]);
            this.elementCount++;
            if (tupleElements[j] instanceof TupleElement) {
                ((TupleElement) tupleElements[j]).setTuple(this);
            }
            i++;
        }
		
        // After insertion, all element indexes are renumbered in list order.
        calculateTupleElementIndex();
	}

    /**
     * Removes a TupleElement referenced by specified ordinal index from this
     * tuple.
     * @param index The ordinal number of the level in this tuple to which this
     * TupleElement will be added. The lower the Level value, the higher the
     * element is located in the multi-valued tuple (if it is a crossjoin). For
     * example, Level 0 is the bottom of the crossjoin.
     * @return TupleElement object refernced by specified ordinal.
     * @throws OLAPException
     */
    public TupleElementInterface removeElement(int index)
            throws OLAPException {
        if (index == -1) {
            // An index of -1 removes the last element in the list.
            index = this.elementCount - 1;
        }
        if (index < 0 || index >= this.elementCount || tupleElements == null) {
        	throw new OLAPException(RB.getStringResource(RB_KEY, "invalidIndex.ex.txt"));
        }
        // The cast to TupleElement throws ClassCastException if another TupleElementInterface
        // implementation is stored.
        TupleElementInterface tupleElement = (TupleElement) this.tupleElements
                .remove(index);
        if (tupleElement != null) {
            this.elementCount--;
        }
        /*
         * Tuple on axis gets removed automatically if tuples are empty.
         */
        if (this.elementCount == 0) {
            // When the last element is removed, the tuple also removes itself from its axis, by
            // its tupleIndex.
            if (this.axis != null) {
                ((Axis) this.axis).removeTuple(this.tupleIndex);
            }
        } else {
            calculateTupleElementIndex();
        }
        // The axis coordinates are recalculated even after the tuple has been removed from the
        // axis.
        if (this.axis != null) {
            ((Axis) this.axis).calculateMinMaxCoordinates(null);
        }
        return tupleElement;
    }

    /**
     * Renumbers the tupleElement indexes in list order.
     * @throws OLAPException
     */
    private void calculateTupleElementIndex() throws OLAPException {
        TupleElement tupleElement = null;
        int cnt = tupleElements.size();
        // Each element's index is its list position, as addElement gives it.
        for (int i = 0; i < cnt; i++) {
            // The cast throws ClassCastException if any stored element is not a TupleElement.
            tupleElement = (TupleElement) tupleElements.get(i);
            tupleElement.setTupleElementIndex(i);
        }
    }

    /**
     * Returns the Axis object that contains this Tuple object.
     * @return Parent Axis object.
     * @throws OLAPException
     */
    @Override
    public AxisInterface getAxis() throws OLAPException {
        return this.axis;
    }

    /**
     * Sets the Axis object that contains this Tuple object.
     * @param axis Axis object that contains this tuple.
     * @throws OLAPException
     */
    public void setAxis(AxisInterface axis)
            throws OLAPException {
        this.axis = axis;
    }

    /**
     * Returns the number of elements that are contained in the tuple.
     * @return Tuple depth.
     * @throws OLAPException
     */
    @Override
    public int getTupleDepth() throws OLAPException {
        return this.elementCount;
    }
}
