/*
 * Persists Weekday periods: the parent writes a period's date and rebuilds a read date as a
 * WEEKDAY DatePeriod.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.DateTypes;

/** A Weekday period value. */
public class WeekdayValue extends PeriodValue {

    @Override
    public String getDefinitionElementName() {
        return "Weekday";
    }

    @Override
    protected DateTypes getPeriodType() {
        return DateTypes.WEEKDAY;
    }
}
