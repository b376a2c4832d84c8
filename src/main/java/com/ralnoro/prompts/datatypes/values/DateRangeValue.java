package com.ralnoro.prompts.datatypes.values;

import java.util.Arrays;
import java.util.List;

/** A range: an array of java.util.Date (e.g. from and to), written like a collection. */
public class DateRangeValue extends CollectionValue {

    @Override
    public String getDefinitionElementName() {
        return "DateRange";
    }

    @Override
    protected List<?> toElements(Object value) {
        // The value must be a Date[]; its elements are written in array order.
        return Arrays.asList((java.util.Date[]) value);
    }

    @Override
    protected Object fromElements(List<Object> elements) {
        // Reads back as a Date[], empty when no elements were read.
        return elements.toArray(new java.util.Date[elements.size()]);
    }
}
