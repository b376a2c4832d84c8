/*
 * Persists Month periods: the parent writes a period's date and rebuilds a date it reads as a
 * MONTH DatePeriod.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.DateTypes;

/** A Month period value. */
public class MonthValue extends PeriodValue {

    @Override
    public String getDefinitionElementName() {
        return "Month";
    }

    @Override
    protected DateTypes getPeriodType() {
        return DateTypes.MONTH;
    }
}
