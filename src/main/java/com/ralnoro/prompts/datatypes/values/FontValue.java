package com.ralnoro.prompts.datatypes.values;

/** Holds a Font model value (kept in memory only). */
public class FontValue extends ModelValue {

    /**
     * Element name only; the held model itself is not written out.
     */
    @Override
    public String getDefinitionElementName() {
        return "Font";
    }
}
