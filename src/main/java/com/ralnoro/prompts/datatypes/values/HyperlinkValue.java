package com.ralnoro.prompts.datatypes.values;

/** Holds a Hyperlink model value (kept in memory only). */
public class HyperlinkValue extends ModelValue {

    /**
     * Element name only; the held model itself is not written out.
     */
    @Override
    public String getDefinitionElementName() {
        return "Hyperlink";
    }
}
