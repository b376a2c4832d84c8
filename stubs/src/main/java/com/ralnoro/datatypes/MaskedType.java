// Stand-in for the platform's masked-text type; it keeps the text as given (no masking is reproduced).
package com.ralnoro.datatypes;

public class MaskedType implements DataTypeInterface {

    /** Masked text of the default encoding. */
    public static final MaskedType DEFAULT_INSTANCE = new MaskedType("sas001");
    /** Masked text of the second encoding. */
    public static final MaskedType DEFAULT_INSTANCE_SAS002 = new MaskedType("sas002");

    private MaskedType(String encoding) {
    }

    public String toPersistedString(Object value) {
        return value == null ? null : value.toString();
    }

    public Object fromPersistedString(String text) {
        return text;
    }
}
