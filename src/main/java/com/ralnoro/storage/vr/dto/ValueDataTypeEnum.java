package com.ralnoro.storage.vr.dto;

/** The data type of a column of values. */
public enum ValueDataTypeEnum {
    /**
     * Reordering changes ordinals but not value(), which is the constant's name.
     */
    STRING, DOUBLE, DATE, TIME, INTEGER, TIME_STAMP, NUMBER, BOOLEAN;

    /** @return the type's name as written, e.g. "TIME_STAMP" */
    public String value() {
        return name();
    }
}
