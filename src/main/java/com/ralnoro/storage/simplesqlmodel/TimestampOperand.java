package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.datatypes.TimeStampType;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Class TimestampOperand
 *
 *
 */
public class TimestampOperand
    extends BaseValueOperand
    implements OperandInterface
{

    /**
     * Constructor TimestampOperand
     *
     */
    public TimestampOperand()
    {
        this(null);
    }

    /**
     * Constructor TimestampOperand
     *
     *
     * @param value
     *
     */
    public TimestampOperand(Date value)
    {
        setValue(value);
    }

    public String getOperandAsString(Map context)
    {
        // Same shape as the time operand but with a dt suffix, and the text comes from
        // TimeStampType.
        return "'" +
                TimeStampType.getQueryString(getValueAsDate())
                + "'dt";
    }

    /**
     * Method getValueAsDate
     *
     *
     * @return
     *
     */
    public Date getValueAsDate()
    {
        return (Date) getValue();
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
        return "TimestampOperand";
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
        
        // Non-null values compare in Date order; o must be a TimestampOperand or a
        // ClassCastException follows.
        return getValueAsDate().compareTo(
                ((TimestampOperand) o).getValueAsDate());
    }

    public String toString()
    {
        return getOperandAsString(null);
    }

}
