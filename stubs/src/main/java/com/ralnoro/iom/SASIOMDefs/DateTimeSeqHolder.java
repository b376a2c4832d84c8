// Stand-in for the IOM definitions' holder of a DateTimeSeq out parameter (also the Any value of that type).
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class DateTimeSeqHolder implements Streamable {
    public long[] value;

    public DateTimeSeqHolder() {
    }

    public DateTimeSeqHolder(long[] initial) {
        value = initial;
    }

    public void _read(InputStream in) {
        value = DateTimeSeqHelper.read(in);
    }

    public void _write(OutputStream out) {
        DateTimeSeqHelper.write(out, value);
    }

    public TypeCode _type() {
        return DateTimeSeqHelper.type();
    }
}
