package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;

import java.text.ParseException;
import java.util.Date;

/** A DatePeriod value of one period type, persisted as the period's date. */
abstract class PeriodValue extends SimplePersistedValue {

    /** @return the period type of the values of this class */
    protected abstract DateTypes getPeriodType();

    /**
     * An instance field, not static, because reading calls the subclass's getPeriodType.
     */
    private final DataTypeInterface type = new DataTypeInterface() {
        public String toPersistedString(Object value) {
            // Only the date is written. The period type comes from the subclass, so a Month always
            // reads back as MONTH.
            return DateType.DEFAULT_INSTANCE.toPersistedString(((DatePeriod) value).getDate());
        }

        public Object fromPersistedString(String text) throws ParseException {
            return new DatePeriod(getPeriodType(), (Date) DateType.DEFAULT_INSTANCE.fromPersistedString(text));
        }
    };

    @Override
    protected DataTypeInterface getDataType() {
        return type;
    }
}
