// Stand-in for the platform's label/value pair.
package com.ralnoro.util;

public class ValueItem {

    private final String label;

    public ValueItem(String label, Object value) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
