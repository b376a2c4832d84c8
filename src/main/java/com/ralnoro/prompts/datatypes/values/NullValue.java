package com.ralnoro.prompts.datatypes.values;

/** The null value: nothing is written, and the value reads back as null. */
public class NullValue extends BasePersistedValue {

    /**
     * Writes only the index, so the value always reads back as null.
     */
    @Override
    public String getDefinitionElementName() {
        return "Null";
    }
}
