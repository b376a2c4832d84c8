// Stand-in for the IOM definitions' holder of a DateTimeSeq out parameter.
package com.ralnoro.iom.SASIOMDefs;

public final class DateTimeSeqHolder {
    public long[] value;

    public DateTimeSeqHolder() {
    }

    public DateTimeSeqHolder(long[] initial) {
        value = initial;
    }
}
