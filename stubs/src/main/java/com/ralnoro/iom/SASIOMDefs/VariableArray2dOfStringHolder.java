// Stand-in for the IOM definitions' holder of a ragged two-dimensional string array out parameter.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unlike a generated holder, not Streamable and no initial-value constructor.
 */
public final class VariableArray2dOfStringHolder {
    public String[][] value;

    public VariableArray2dOfStringHolder() {
    }
}
