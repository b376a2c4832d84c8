package com.ralnoro.storage.vr.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of values handed to and from a value retriever: the column's name, data type, label,
 * the locale (as text, e.g. "en_US") of the label and rows, and the rows.
 */
public class ColumnValueItem {

    private String name;
    private String label;
    /**
     * Text, not a Locale; nothing checks its form when set.
     */
    private String locale;
    private ValueDataTypeEnum dataType;
    private String vrConfigId;
    /**
     * No setter replaces it, so getRowData never returns null.
     */
    private List<Object> rowData = new ArrayList<Object>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public ValueDataTypeEnum getDataType() { return dataType; }
    public void setDataType(ValueDataTypeEnum dataType) { this.dataType = dataType; }
    public String getVRConfigId() { return vrConfigId; }
    public void setVRConfigId(String vrConfigId) { this.vrConfigId = vrConfigId; }

    /** @return the live, modifiable list of rows (never null) */
    public List<Object> getRowData() {
        return rowData;
    }

    @Override
    public String toString() {
        // Leaves out label and vrConfigId; null fields print as "null".
        return name + " " + dataType + " " + locale + " " + rowData;
    }
}
