// Stand-in for the IOM definitions' holder of a LongSeq out parameter.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unlike a generated holder, not Streamable and no initial-value constructor.
 */
public final class LongSeqHolder {
    public int[] value;

    public LongSeqHolder() {
    }
}
