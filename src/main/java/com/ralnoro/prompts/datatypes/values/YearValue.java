/*
 * Persists Year periods: the parent writes a period's date and rebuilds a read date as a YEAR
 * DatePeriod.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.DateTypes;

/** A Year period value. */
public class YearValue extends PeriodValue {

    @Override
    public String getDefinitionElementName() {
        return "Year";
    }

    @Override
    protected DateTypes getPeriodType() {
        return DateTypes.YEAR;
    }
}
