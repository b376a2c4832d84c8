// Stand-in for the table framework's interface of table models whose rows can be deleted.
package com.ralnoro.table;

public interface DeleteRowInterface {

    void deleteRow(int index);

    boolean isRowDeletionAllowed();
}
