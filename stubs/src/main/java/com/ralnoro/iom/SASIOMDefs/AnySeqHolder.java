// Stand-in for the IOM definitions' holder of a AnySeq out parameter (also the Any value of that type).
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class AnySeqHolder implements Streamable {
    public org.omg.CORBA.Any[] value;

    public AnySeqHolder() {
    }

    public AnySeqHolder(org.omg.CORBA.Any[] initial) {
        value = initial;
    }

    public void _read(InputStream in) {
        value = AnySeqHelper.read(in);
    }

    public void _write(OutputStream out) {
        AnySeqHelper.write(out, value);
    }

    public TypeCode _type() {
        return AnySeqHelper.type();
    }
}
