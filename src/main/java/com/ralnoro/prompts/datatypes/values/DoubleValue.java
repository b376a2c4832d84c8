/*
 * Persists a Double by its toString text. Reading uses Double.valueOf, and the parent wraps its
 * NumberFormatException in an IllegalArgumentException.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;

/** A Double value. */
public class DoubleValue extends SimplePersistedValue {

    private static final DataTypeInterface TYPE = textType(Double::valueOf);

    @Override
    public String getDefinitionElementName() {
        return "Double";
    }

    @Override
    protected DataTypeInterface getDataType() {
        return TYPE;
    }
}
