// Stand-in for the IOM definitions' holder of a StringSeq out parameter.
package com.ralnoro.iom.SASIOMDefs;

public final class StringSeqHolder {
    public String[] value;

    public StringSeqHolder() {
    }

    public StringSeqHolder(String[] initial) {
        value = initial;
    }
}
