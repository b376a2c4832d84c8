// Stand-in for the table framework's interface of table models that take a new (uncommitted) row.
package com.ralnoro.table;

public interface InsertRowInterface {
}
