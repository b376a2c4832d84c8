// Stand-in for the table framework's interface of models that sort by columns.
package com.ralnoro.table;

public interface SortableInterface {
}
