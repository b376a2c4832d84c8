// Stand-in for the table framework's interface of models that sort by columns.
package com.ralnoro.table;

public interface SortableInterface {

    /** @param direction per column, 0 ascending or 1 descending */
    void sort(String[] columnNames, int[] direction) throws SortException;

    boolean isSortAllowed();

    String[] getSortedColumns();

    int[] getSortedDirections();
}
