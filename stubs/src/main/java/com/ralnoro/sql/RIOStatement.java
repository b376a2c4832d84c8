// Stand-in for the data server driver's statement type.
package com.ralnoro.sql;

public interface RIOStatement {
}
