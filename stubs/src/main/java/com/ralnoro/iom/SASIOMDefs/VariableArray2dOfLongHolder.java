// Stand-in for the IOM definitions' holder of a ragged two-dimensional long array out parameter.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unlike a generated holder, not Streamable and no initial-value constructor.
 */
public final class VariableArray2dOfLongHolder {
    public int[][] value;

    public VariableArray2dOfLongHolder() {
    }
}
