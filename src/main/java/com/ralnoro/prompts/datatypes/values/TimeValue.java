package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.TimeType;
import com.ralnoro.util.DatePeriod;

/** A java.util.Date value (of a DatePeriod, its date), persisted in the TimeType form. */
public class TimeValue extends SimplePersistedValue {

    @Override
    public String getDefinitionElementName() {
        return "Time";
    }

    @Override
    public void setValue(Object value) {
        // A DatePeriod is stored as its Date, so reading back gives a Date and not the period.
        super.setValue(value instanceof DatePeriod ? ((DatePeriod) value).getDate() : value);
    }

    @Override
    protected DataTypeInterface getDataType() {
        return TimeType.DEFAULT_INSTANCE;
    }
}
