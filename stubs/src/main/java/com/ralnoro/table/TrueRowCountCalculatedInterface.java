// Stand-in for the table framework's interface of models that count all rows at once or as they are reached.
package com.ralnoro.table;

public interface TrueRowCountCalculatedInterface {
}
