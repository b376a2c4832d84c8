// Stand-in for the table framework's sort failure.
package com.ralnoro.table;

public class SortException extends Exception {

    private static final long serialVersionUID = 1L;

    public SortException() {
    }

    public SortException(Throwable cause) {
        super(cause);
    }
}
