// Stand-in for the IOM definitions' holder of a BooleanSeq out parameter (also the Any value of that type).
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class BooleanSeqHolder implements Streamable {
    public boolean[] value;

    public BooleanSeqHolder() {
    }

    public BooleanSeqHolder(boolean[] initial) {
        value = initial;
    }

    public void _read(InputStream in) {
        value = BooleanSeqHelper.read(in);
    }

    public void _write(OutputStream out) {
        BooleanSeqHelper.write(out, value);
    }

    public TypeCode _type() {
        return BooleanSeqHelper.type();
    }
}
