package com.ralnoro.prompts.datatypes.values;

/** Holds a FileLocation model value (kept in memory only). */
public class FileLocationValue extends ModelValue {

    /**
     * Element name only; the held model itself is not written out.
     */
    @Override
    public String getDefinitionElementName() {
        return "FileLocation";
    }
}
