/*
 * Persists an Integer by its decimal text. Reading uses Integer.valueOf, so non-numbers and
 * out-of-range text such as "2147483648" end in an IllegalArgumentException.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;

/** An Integer value. */
public class IntegerValue extends SimplePersistedValue {

    private static final DataTypeInterface TYPE = textType(Integer::valueOf);

    @Override
    public String getDefinitionElementName() {
        return "Integer";
    }

    @Override
    protected DataTypeInterface getDataType() {
        return TYPE;
    }
}
