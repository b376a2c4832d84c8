/*
 * Holds an int as an Integer value and renders it as decimal text for formatted operators. It
 * counts as true when non-zero and compares numerically, with null values sorted first.
 */
package com.ralnoro.storage.simplesqlmodel;

import java.util.Locale;
import java.util.Map;

public class IntegerOperand extends BaseValueOperand implements OperandInterface {

    public IntegerOperand() {
       this(0);
    }

    public IntegerOperand(int inValue) {
        super();
        setValue(new Integer(inValue));
    }

    @Override
    public String getOperandAsString( Map context ) {
       // Unboxes the value, so a null value throws NullPointerException here instead of printing.
       return ""+getValueAsInt();
    }

    public int getValueAsInt(){
      Integer value = (Integer) getValue();
      return value.intValue();
    }

    public void setValue(int val) {
        setValue(new Integer(val));
    }

    /* (non-Javadoc)
     * @see com.ralnoro.storage.simplesqlmodel.ValueOperandInterface#evaluateOperandAsBoolean()
     */
    @Override
    public boolean evaluateOperandAsBoolean(Locale locale, Map context) {
        if (getValue() == null) {
            return false;
        } else {
            // e.g. 0 gives false and -3 gives true.
            return getValueAsInt() != 0;
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.util.xmlpersist.PersistableBean#getDefinitionElementName()
     */
    @Override
    public String getDefinitionElementName() {
        return "IntegerOperand";
    }

    @Override
    public int compareTo(ValueOperandInterface compareTo, Locale locale) {
       // A null value sorts before any non-null value
       if( getValue() == null && compareTo.getValue() == null){
           return 0;
       }
       if( getValue() == null ){
           return -1;
       }
       if( compareTo.getValue() == null){
           return 1;
       }


       Integer value = getValueAsInt();
       // Casts the other operand, so comparing with a different operand class throws
       // ClassCastException; FormattedOperator.evaluateOperandsAsBoolean checks that both classes
       // match first.
       Integer otherValue = ((IntegerOperand)compareTo).getValueAsInt();
       return value.compareTo( otherValue );
    }


    @Override
    public String toString() {
       return getOperandAsString(null);
    }

}
