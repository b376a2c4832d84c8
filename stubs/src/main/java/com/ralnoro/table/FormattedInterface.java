// Stand-in for the table framework's interface of table models that give formatted and raw cell values.
package com.ralnoro.table;

public interface FormattedInterface {

    /** @return the cell as display text. */
    String getFormattedValueAt(int rowIndex, int columnIndex);

    /** @return the cell's raw value. */
    Object getUnformattedValueAt(int rowIndex, int columnIndex);

    /** @return the class of the column's raw values. */
    Class getUnformattedColumnClass(int columnIndex);

    /** @return the name of the column's format. */
    String getFormat(int columnIndex);

    /** @return whether getValueAt gives formatted text. */
    boolean isFormattedDataUsed();
}
