package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;

/** A special value (ALL, OTHER), persisted by name. (The element name "SpecialValue" is the special value operand's.) */
public class SpecialValue extends SimplePersistedValue {

    private static final DataTypeInterface TYPE = textType(com.ralnoro.SpecialValues::valueOf);

    @Override
    public String getDefinitionElementName() {
        // The element name differs from both the class name and the operand's "SpecialValue".
        return "SpecialPromptValue";
    }

    @Override
    protected DataTypeInterface getDataType() {
        return TYPE;
    }
}
