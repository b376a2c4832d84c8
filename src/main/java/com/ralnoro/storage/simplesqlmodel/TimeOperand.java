package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.datatypes.TimeType;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Class TimeOperand
 *
 *
 */
public class TimeOperand
    extends BaseValueOperand
    implements OperandInterface
{

    /**
     * Constructor TimeOperand
     *
     */
    public TimeOperand()
    {
        this(null);
    }

    /**
     * Constructor TimeOperand
     *
     *
     * @param value
     *
     */
    public TimeOperand(Date value)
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
        // Renders as a quoted literal with a t suffix; the text between the quotes comes from
        // TimeType.
        return "'" + TimeType.getQueryString(getValueAsDate()) +
                "'t";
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
        return "TimeOperand";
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
        
        // Non-null values compare in Date order; o must be a TimeOperand or a ClassCastException
        // follows.
        return getValueAsDate().compareTo(
                ((TimeOperand) o).getValueAsDate());
    }

    public String toString()
    {
        return getOperandAsString(null);
    }

}
