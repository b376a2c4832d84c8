// Stand-in for the IOM definitions' holder of a UUIDSeq out parameter.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unlike a generated holder, not Streamable and no initial-value constructor.
 */
public final class UUIDSeqHolder {
    public UUID[] value;

    public UUIDSeqHolder() {
    }
}
