package com.ralnoro.prompts.datatypes.values;

import java.util.Arrays;
import java.util.List;

/** A range: an array of Integer (e.g. from and to), written like a collection. */
public class IntegerRangeValue extends CollectionValue {

    @Override
    public String getDefinitionElementName() {
        return "IntegerRange";
    }

    @Override
    protected List<?> toElements(Object value) {
        // The value must be an Integer[]; a List or an int[] fails the cast.
        return Arrays.asList((Integer[]) value);
    }

    @Override
    protected Object fromElements(List<Object> elements) {
        // Reads back as an Integer[], empty when none were read.
        return elements.toArray(new Integer[elements.size()]);
    }
}
