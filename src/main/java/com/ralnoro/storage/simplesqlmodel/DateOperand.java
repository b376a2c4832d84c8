package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.datatypes.DateType;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * DateOperand
 */
public class DateOperand
extends BaseValueOperand
implements OperandInterface 
{
    /**
     * Constructor
     */
    public DateOperand() 
    {
        // With no date the operand holds null; getOperandAsString then passes null to the date
        // formatter.
        this(null);
    }

    /**
     * Constructor
     * @param date java date
     */
    public DateOperand( Date date ) 
    {
        super();
        this.setValue(date);
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.OperandInterface#getOperandAsString(java.util.Map)
     * @return retval string representation of operand
     * @param args arguments
     */
    public String getOperandAsString( Map args )
    {
        // Format the value as a SAS date.
        String sasDateFormat = DateType.formatSASDate( this.getValueAsDate() );

        //  Wrap it as a SAS date literal.
        return "\'" + sasDateFormat + "\'d";
    }

    /**
     * @return Date
     */
    public Date getValueAsDate() 
    {
        return (Date)this.getValue();
    }

    public String getDefinitionElementName() 
    {
        return "DateOperand";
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
                retVal = -1 ; // Consider null as less than 2nd value
            }
            else 
            {
                if( secondVal.getValue()==null ) 
                {
                    retVal = 1 ;
                }
                else 
                {
                    // Casts to DateOperand, so comparing against any other operand type throws
                    // ClassCastException.
                    retVal = this.getValueAsDate().compareTo( ((DateOperand)secondVal).getValueAsDate() ) ;
                }
            }
        }
        return retVal ;
    }

    /**
     * @return string representation of operand with no arguments
     * @see java.lang.Object#toString()
     */
    public String toString() 
    {
        return this.getOperandAsString(null);
    }
}
