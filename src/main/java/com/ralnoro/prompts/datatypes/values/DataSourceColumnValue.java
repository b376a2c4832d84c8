package com.ralnoro.prompts.datatypes.values;

/** Holds a DataSourceColumn model value (kept in memory only). */
public class DataSourceColumnValue extends ModelValue {

    /**
     * Element name only; the held model itself is not written out.
     */
    @Override
    public String getDefinitionElementName() {
        return "DataSourceColumn";
    }
}
