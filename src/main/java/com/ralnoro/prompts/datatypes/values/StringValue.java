/*
 * Persists a String unchanged: the persisted text is the value itself, and reading returns the
 * attribute text as it is.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;

/** A String value. */
public class StringValue extends SimplePersistedValue {

    private static final DataTypeInterface TYPE = textType(text -> text);

    @Override
    public String getDefinitionElementName() {
        return "String";
    }

    @Override
    protected DataTypeInterface getDataType() {
        return TYPE;
    }
}
