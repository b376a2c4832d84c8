package com.ralnoro.prompts.datatypes.values;

/** Holds a MetadataSource model value (kept in memory only). */
public class MetadataSourceValue extends ModelValue {

    /**
     * Element name only; the held model itself is not written out.
     */
    @Override
    public String getDefinitionElementName() {
        return "MetadataSource";
    }
}
