package com.ralnoro.storage.simplesqlmodel;

import java.util.Locale;
import java.util.Map;

/** An operand that holds a value. */
public interface ValueOperandInterface extends OperandInterface
{
    /**
     * The held value, possibly null; compareTo orders a null value before any other.
     */
    public Object getValue();

    public void setValue(Object value);

    /** @return the value taken as a condition */
    public boolean evaluateOperandAsBoolean(Locale locale, Map context);

    /**
     * @return a negative number, zero or a positive number as this value is less than, equal to or
     *         greater than the other's (a null value is least)
     */
    public int compareTo(ValueOperandInterface other, Locale locale);
}
