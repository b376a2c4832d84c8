/*
 * Persists a Boolean by its toString text. Reading uses Boolean.valueOf, so any text other than
 * "true", in any case, reads as false.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;

/** A Boolean value. */
public class BooleanValue extends SimplePersistedValue {

    private static final DataTypeInterface TYPE = textType(Boolean::valueOf);

    @Override
    public String getDefinitionElementName() {
        return "Boolean";
    }

    @Override
    protected DataTypeInterface getDataType() {
        return TYPE;
    }
}
