// Stand-in for the table framework's interface of table models whose cells can be changed.
package com.ralnoro.table;

public interface UpdateRowInterface {
}
