// Stand-in for the IOM definitions' holder of a ragged two-dimensional octet array out parameter.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unlike a generated holder, not Streamable and no initial-value constructor.
 */
public final class VariableArray2dOfOctetHolder {
    public byte[][] value;

    public VariableArray2dOfOctetHolder() {
    }
}
