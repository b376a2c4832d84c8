package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.TimeStampType;
import com.ralnoro.util.DatePeriod;

/** A java.util.Date value (of a DatePeriod, its date), persisted in the TimeStampType form. */
public class TimestampValue extends SimplePersistedValue {

    @Override
    public String getDefinitionElementName() {
        return "Timestamp";
    }

    @Override
    public void setValue(Object value) {
        // A DatePeriod is stored as its Date, so reading back gives a Date and not the period, in
        // the TimeStampType form.
        super.setValue(value instanceof DatePeriod ? ((DatePeriod) value).getDate() : value);
    }

    @Override
    protected DataTypeInterface getDataType() {
        return TimeStampType.DEFAULT_INSTANCE;
    }
}
