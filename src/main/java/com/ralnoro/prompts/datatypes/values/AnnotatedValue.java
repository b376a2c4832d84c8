package com.ralnoro.prompts.datatypes.values;

/** Holds a Annotated model value (kept in memory only). */
public class AnnotatedValue extends ModelValue {

    /**
     * Element name only; the held model itself is not written out.
     */
    @Override
    public String getDefinitionElementName() {
        return "Annotated";
    }
}
