/*
 * Persists a Color as its alpha and RGB bits in hex, and rebuilds it with the alpha kept.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;

import java.awt.Color;

/** A java.awt.Color value, persisted as its ARGB value in hex (e.g. "ffff0000" for red). */
public class ColorValue extends SimplePersistedValue {

    private static final DataTypeInterface TYPE = new DataTypeInterface() {
        public String toPersistedString(Object value) {
            return Integer.toHexString(((Color) value).getRGB());
        }

        public Object fromPersistedString(String text) {
            // Long.parseLong is needed because an opaque colour's hex, such as "ffff0000", is
            // beyond the int range. The cast keeps the low 32 bits, which gives back -65536.
            return new Color((int) Long.parseLong(text, 16), true);
        }
    };

    @Override
    public String getDefinitionElementName() {
        return "Color";
    }

    @Override
    protected DataTypeInterface getDataType() {
        return TYPE;
    }
}
