package com.ralnoro.prompts.datatypes.values;

import java.util.Arrays;
import java.util.List;

/** A range: an array of String (e.g. from and to), written like a collection. */
public class StringRangeValue extends CollectionValue {

    @Override
    public String getDefinitionElementName() {
        return "StringRange";
    }

    @Override
    protected List<?> toElements(Object value) {
        // The value must be a String[]; a List fails the cast.
        return Arrays.asList((String[]) value);
    }

    @Override
    protected Object fromElements(List<Object> elements) {
        // Reads back as a String[], empty when none were read.
        return elements.toArray(new String[elements.size()]);
    }
}
