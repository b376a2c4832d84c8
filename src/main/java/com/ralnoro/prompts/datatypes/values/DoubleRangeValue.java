package com.ralnoro.prompts.datatypes.values;

import java.util.Arrays;
import java.util.List;

/** A range: an array of Double (e.g. from and to), written like a collection. */
public class DoubleRangeValue extends CollectionValue {

    @Override
    public String getDefinitionElementName() {
        return "DoubleRange";
    }

    @Override
    protected List<?> toElements(Object value) {
        // The value must be a Double[]; a List or a double[] fails the cast.
        return Arrays.asList((Double[]) value);
    }

    @Override
    protected Object fromElements(List<Object> elements) {
        // Reads back as a Double[], empty when none were read.
        return elements.toArray(new Double[elements.size()]);
    }
}
