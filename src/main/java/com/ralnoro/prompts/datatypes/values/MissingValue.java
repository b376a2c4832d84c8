/*
 * Persists a missing value by its toString text. Reading searches the MissingValues entries for
 * the one whose text matches.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.MissingValues;
import com.ralnoro.datatypes.DataTypeInterface;

import java.text.ParseException;

/** A missing value (._ . .A-.Z or the blank), persisted by its text. */
public class MissingValue extends SimplePersistedValue {

    private static final DataTypeInterface TYPE = textType(text -> {
        for (int i = 0; i < 29; i++) {
            if (MissingValues.get(i).toString().equals(text))
                return MissingValues.get(i);
        }
        // Text that matches none of indices 0 to 28 fails here, and the parent turns this into an
        // IllegalArgumentException.
        throw new ParseException("Not a missing value: " + text, 0);
    });

    @Override
    public String getDefinitionElementName() {
        return "Missing";
    }

    @Override
    protected DataTypeInterface getDataType() {
        return TYPE;
    }
}
