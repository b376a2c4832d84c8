package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.util.DatePeriod;

/** A java.util.Date value (of a DatePeriod, its date), persisted in the DateType form. */
public class DateValue extends SimplePersistedValue {

    @Override
    public String getDefinitionElementName() {
        return "Date";
    }

    @Override
    public void setValue(Object value) {
        // A DatePeriod is stored as its Date, so reading back gives a Date and not the period.
        super.setValue(value instanceof DatePeriod ? ((DatePeriod) value).getDate() : value);
    }

    @Override
    protected DataTypeInterface getDataType() {
        return DateType.DEFAULT_INSTANCE;
    }
}
