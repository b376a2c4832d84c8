package com.ralnoro.storage.simplesqlmodel;

import java.util.Locale;
import java.util.Map;

/**
 * DoubleOperand. Carries a double value.
 */
public class DoubleOperand
extends BaseValueOperand 
{
    /**
     * Constructor Note if you use this contructor the subsequent value will default to zero.
     */
    public DoubleOperand() 
    {
        this( 0.0d );
    }

    /**
     * Constructor
     * @param theNum double presentation of operand
     */
    public DoubleOperand( double theNum ) 
    {
        this.setValue( theNum );
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.OperandInterface#getOperandAsString(java.util.Map)
     * @param args arguments
     * @return string representation of operand
     */
    public String getOperandAsString( Map args )
    {
        // The Double's own toString is used, e.g. 5 renders as "5.0".
        return "" + this.getValue();
    }

    /**
     * @return double calue that of this operand
     */
    public double getValueAsDouble() 
    {
        // Assumes a Double is stored; another Number type set through the Object setter fails the
        // cast.
        Double value = (Double)this.getValue();
        return value.doubleValue();
    }

    /**
     * Set operand value to theNum
     * @param theNum passed as double
     */
    public void setValue(double theNum) 
    {
        this.setValue( new Double(theNum) );
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.BaseValueOperand#evaluateOperandAsBoolean(java.util.Locale, java.util.Map)
     */
    public boolean evaluateOperandAsBoolean( Locale loc, Map map)
    {
        // Null and zero are false; any other value, including NaN, is true.
        if( this.getValue()==null ) 
        {
            return false;
        }
        else 
        {
            if( this.getValueAsDouble()==0.0d ) 
            {
                return false;
            }
            else 
            {
                return true;
            }
        }
    }

    public String getDefinitionElementName() 
    {
        return "DoubleOperand";
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.ValueOperandInterface#compareTo(com.ralnoro.storage.simplesqlmodel.ValueOperandInterface, java.util.Locale)
     */
    public int compareTo(ValueOperandInterface secondVal, Locale loc)
    {
        int retVal = 0;
        if( (this.getValue()==null) && (secondVal.getValue()==null) ) 
        {
            retVal = 0 ;
        }
        else 
        {
            if( this.getValue()==null ) 
            {
                retVal = -1 ; // Consider null as < 2nd val
            }
            else 
            {
                if( secondVal.getValue()==null ) 
                {
                    retVal = 1 ;
                }
                else 
                {
                    Double first_val = (Double)this.getValueAsDouble();
                    Double second_val = (Double)((DoubleOperand)secondVal).getValueAsDouble();
                    // Double.compareTo orders -0.0 before 0.0 and NaN after every other value.
                    retVal = first_val.compareTo( second_val );
                }
            }
        }
        return retVal ;
    }
    
    /**
     * @see java.lang.Object#toString()
     * @return string representation pf operand 
     */
    public String toString() 
    {
        return this.getOperandAsString(null);
    }
}
