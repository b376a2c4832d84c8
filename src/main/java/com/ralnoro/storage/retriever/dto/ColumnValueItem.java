package com.ralnoro.storage.retriever.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A column of values: name, data type, label, the locale (as text) of label and rows, and the rows.
 */
public class ColumnValueItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String label;
    private String locale;
    private ValueDataType dataType;
    private List<Object> rowData = new ArrayList<Object>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public ValueDataType getDataType() { return dataType; }
    public void setDataType(ValueDataType dataType) { this.dataType = dataType; }

    /** @return the list of rows (never null) */
    public List<Object> getRowData() {
        return rowData;
    }

    /** @param rowData the rows; null means none */
    public void setRowData(List<Object> rowData) {
        // A null becomes an empty list, so getRowData never returns null. A non-null list is kept
        // as given, so later changes to it show here.
        this.rowData = rowData != null ? rowData : new ArrayList<Object>();
    }

    /** @return true when the other column has the same name and data type */
    public boolean matches(ColumnValueItem other) {
        // Label, locale and rows are ignored. Names are compared null-safely, and the enum data
        // types by identity.
        return other != null && dataType == other.dataType && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public String toString() {
        return name + " " + dataType;
    }
}
