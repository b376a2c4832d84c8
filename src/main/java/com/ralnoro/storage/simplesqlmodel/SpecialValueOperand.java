package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.MissingValues;
import com.ralnoro.util.transforms.MissingValuesToStringTransform;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.util.Locale;
import java.util.Map;

/**
 * Class SpecialValueOperand
 *
 *
 */
public class SpecialValueOperand
    extends BaseValueOperand
{

    /**
     * Constructor SpecialValueOperand
     *
     */
    public SpecialValueOperand()
    {
    }

    /**
     * Constructor SpecialValueOperand
     *
     *
     * @param value
     *
     */
    public SpecialValueOperand(Object value)
    {
        setValue(value);
    }

    /**
     * Method getOperandAsString
     *
     *
     * @param context   a Map of context provided to the operand. May be null.
     *
     * @return
     *
     */
    public String getOperandAsString(Map context)
    { 
    	// A null value renders as the bare word null, not as a quoted string.
    	String retVal = "null";

    	if( getValue() == null ){
            return retVal;
        }
        
        if( getValue() instanceof MissingValues ) {
            retVal = (String) MissingValuesToStringTransform.defaultInstance.transform(getValue());
        }
        else{
            retVal =  (String) ObjectToStringTransform.defaultInstance.transform(getValue());
        }    

        return retVal;
    }

    /**
     * Method getDefinitionElementName
     *
     *
     * @return
     *
     */
    public String getDefinitionElementName()
    {
        return "SpecialValue";
    }

    /**
     * Compares this operand to the passed in operand, returns int < 0, 0, or > 0
     * if this obj is less, equal, or great than the passed object.
     *
     * @exception java.lang.ClassCastException if the specified object's type
     * prevents it from being compared to this Object.
     * @param o the operand to be compared.
     * @return int .
     */
    public int compareTo(com.ralnoro.storage.simplesqlmodel.ValueOperandInterface o, Locale locale)
    {
        if( getValue() == null && o.getValue() == null ){
            return 0;
        }
        else if( getValue() == null ){
            return -1;
        } 
        else if( o.getValue() == null ){
            return 1;
        } 
        
        // Non-null values are ordered by their rendered text, not their native type, and o must be
        // a SpecialValueOperand or a ClassCastException follows.
        return getOperandAsString(null).compareTo(((SpecialValueOperand)o).getOperandAsString(null));
    }

}
