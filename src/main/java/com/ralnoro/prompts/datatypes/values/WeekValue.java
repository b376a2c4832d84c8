/*
 * Persists Week periods: the parent writes a period's date and rebuilds a read date as a WEEK
 * DatePeriod.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.DateTypes;

/** A Week period value. */
public class WeekValue extends PeriodValue {

    @Override
    public String getDefinitionElementName() {
        return "Week";
    }

    @Override
    protected DateTypes getPeriodType() {
        return DateTypes.WEEK;
    }
}
