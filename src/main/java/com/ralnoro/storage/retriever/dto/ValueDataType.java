package com.ralnoro.storage.retriever.dto;

/** The data type of a column of values, with the type its values are persisted as. */
public enum ValueDataType {
    /**
     * DOUBLE and NUMBER both persist as "DoubleType", so the persisted name alone cannot tell them
     * apart.
     */
    STRING("StringType"), DOUBLE("DoubleType"), NUMBER("DoubleType"), INTEGER("IntegerType"),
    DATE("DateType"), TIME("TimeType"), TIME_STAMP("TimestampType"), BOOLEAN("BooleanType");

    private final String persistedValue;

    private ValueDataType(String persistedValue) {
        this.persistedValue = persistedValue;
    }

    /** @return the name of the persisted value type of this data type, e.g. "StringType" */
    public String getEquivalentPersistedValue() {
        return persistedValue;
    }
}
