// Stand-in for the Swing toolkit's helper that holds a table model's one new row until it is committed.
package com.ralnoro.swing.models;

import javax.swing.table.TableModel;

public class TableModelInsertRowSupport {

    /** Zero-based view row of the uncommitted row; -1 when there is none. */
    private int row = -1;
    private Object[] values;

    public boolean isUncommittedRowPresent() {
        return row != -1;
    }

    public int getUncommittedRowNumber() {
        return row;
    }

    /**
     * Places an empty row with the model's column count at the zero-based <code>row</code>;
     * -1 places it after the model's last row.
     */
    public void insertUncommittedRow(TableModel model, int row) {
        if (isUncommittedRowPresent())
            throw new IllegalStateException("An uncommitted row is already present");
        values = new Object[model.getColumnCount()];
        this.row = row == -1 ? model.getRowCount() : row;
    }

    public Object getValueAt(int column) {
        return values[column];
    }

    public void setValueAt(Object value, int column) {
        values[column] = value;
    }

    /** @return the model row shown at the zero-based view row <code>viewRow</code>, which is not the uncommitted row */
    public int getAdjustedRowNumber(int viewRow) {
        return isUncommittedRowPresent() && viewRow > row ? viewRow - 1 : viewRow;
    }

    /** @return the uncommitted row's values, the row being given up */
    public Object[] commitUncommittedRow(TableModel model) {
        if (!isUncommittedRowPresent())
            throw new IllegalStateException("No uncommitted row");
        Object[] result = values;
        cancelUncommittedRow(model);
        return result;
    }

    public void cancelUncommittedRow(TableModel model) {
        row = -1;
        values = null;
    }
}
