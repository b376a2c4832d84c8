// Stand-in for the IOM definitions' holder of a DoubleSeq out parameter.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unlike a generated holder, not Streamable and no initial-value constructor.
 */
public final class DoubleSeqHolder {
    public double[] value;

    public DoubleSeqHolder() {
    }
}
