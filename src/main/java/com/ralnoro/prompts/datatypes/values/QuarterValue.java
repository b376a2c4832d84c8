/*
 * Persists Quarter periods: the parent writes a period's date and rebuilds a date it reads as a
 * QUARTER DatePeriod.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.DateTypes;

/** A Quarter period value. */
public class QuarterValue extends PeriodValue {

    @Override
    public String getDefinitionElementName() {
        return "Quarter";
    }

    @Override
    protected DateTypes getPeriodType() {
        return DateTypes.QUARTER;
    }
}
