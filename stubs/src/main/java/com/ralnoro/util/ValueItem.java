// Stand-in for the platform's label/value pair.
package com.ralnoro.util;

public class ValueItem {

    private final String label;
    private final Object value;

    public ValueItem(String label, Object value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
