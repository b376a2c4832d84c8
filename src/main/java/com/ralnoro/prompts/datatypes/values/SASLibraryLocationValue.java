package com.ralnoro.prompts.datatypes.values;

/** Holds a SASLibraryLocation model value (kept in memory only). */
public class SASLibraryLocationValue extends ModelValue {

    /**
     * Element name only; the held model itself is not written out.
     */
    @Override
    public String getDefinitionElementName() {
        return "SASLibraryLocation";
    }
}
