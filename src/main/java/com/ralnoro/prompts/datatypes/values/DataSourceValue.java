package com.ralnoro.prompts.datatypes.values;

/** Holds a DataSource model value (kept in memory only). */
public class DataSourceValue extends ModelValue {

    /**
     * Element name only; the held model itself is not written out.
     */
    @Override
    public String getDefinitionElementName() {
        return "DataSource";
    }
}
