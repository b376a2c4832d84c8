// Stand-in for the IOM definitions' holder of a AnySeq out parameter.
package com.ralnoro.iom.SASIOMDefs;

public final class AnySeqHolder {
    public org.omg.CORBA.Any[] value;

    public AnySeqHolder() {
    }

    public AnySeqHolder(org.omg.CORBA.Any[] initial) {
        value = initial;
    }
}
