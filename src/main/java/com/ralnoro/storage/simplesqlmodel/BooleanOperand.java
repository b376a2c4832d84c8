package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.codepolicy.SASScope;

import java.util.Locale;
import java.util.Map;

/**
 * BooleanOperand. Holds boolean value
 */
@SASScope
public class BooleanOperand extends BaseValueOperand
{
    /**
     * Constructor Note if you use this contructor the subsequent value will default to false.
     */
    public BooleanOperand()
    {
        this(false);
    }

    /**
     * Constructor
     * 
     * @param theValue boolean value
     */
    public BooleanOperand(boolean theValue)
    {
        this.setValue(theValue);
        return;
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.OperandInterface#getOperandAsString(java.util.Map)
     * @param args arguments
     * @return operand as a string
     */
    public String getOperandAsString(Map args)
    {
        // A null value renders as the text "null".
        return "" + this.getValue();
    }

    /**
     * Get the value of this operand
     * 
     * @return the value that this operand represents as a boolean
     */
    public boolean getValueAsBoolean()
    {
        // Assumes the stored value is a Boolean; a value of another type set through the Object
        // setter fails the cast, and a null value fails on unboxing.
        Boolean value = (Boolean) this.getValue();
        return value.booleanValue();
    }

    /**
     * Sets the value of this operand
     * 
     * @param theValue boolean value for operand
     */
    public void setValue(boolean theValue)
    {
        // Stores the shared Boolean constants so the Object form always holds a Boolean.
        this.setValue((theValue) ? Boolean.TRUE : Boolean.FALSE);
        return;
    }

    /**
     * @see com.ralnoro.util.xmlpersist.PersistenceInterface#getDefinitionElementName()
     */
    public String getDefinitionElementName()
    {
        return "BooleanOperand";
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.ValueOperandInterface#compareTo(com.ralnoro.storage.simplesqlmodel.ValueOperandInterface,
     *      java.util.Locale)
     */
    public int compareTo(ValueOperandInterface secondVal, Locale loc)
    {
        int retVal = 0;
        if ((this.getValue() == null) && (secondVal.getValue() == null))
        {
            retVal = 0;
        } else
        {
            if (this.getValue() == null)
            {
                retVal = -1; // Consider null as < 2nd value
            } else
            {
                if (secondVal.getValue() == null)
                {
                    retVal = 1;
                } else
                {
                    Boolean first_val = (Boolean) this.getValue();
                    // Casts to BooleanOperand, so comparing against any other operand type throws
                    // ClassCastException.
                    Boolean second_val = (Boolean) ((BooleanOperand) secondVal).getValue();

                    // Boolean ordering puts false before true.
                    retVal = first_val.compareTo(second_val);
                }
            }
        }

        return retVal;
    }

    /**
     * @see java.lang.Object#toString()
     * @return string representation of operand
     */
    public String toString()
    {
        return this.getOperandAsString(null);
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.BaseValueOperand#evaluateOperandAsBoolean(java.util.Locale,
     *      java.util.Map)
     */
    public boolean evaluateOperandAsBoolean(Locale loc, Map args)
    {
        // Unlike the base class, this reads the Boolean itself, so a null value throws instead of
        // returning false.
        return this.getValueAsBoolean();
    }
}
