package com.ralnoro.prompts.datatypes.values;

/** Holds a OLAPMemberName model value (kept in memory only). */
public class OLAPMemberNameValue extends ModelValue {

    /**
     * Element name only; the held model itself is not written out.
     */
    @Override
    public String getDefinitionElementName() {
        return "OLAPMemberName";
    }
}
