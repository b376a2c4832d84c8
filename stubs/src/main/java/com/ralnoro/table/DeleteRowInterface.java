// Stand-in for the table framework's interface of table models whose rows can be deleted.
package com.ralnoro.table;

public interface DeleteRowInterface {
}
