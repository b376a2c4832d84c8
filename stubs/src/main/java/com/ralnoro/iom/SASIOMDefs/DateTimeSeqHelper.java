// Stand-in for the IOM definitions' helper of the DateTimeSeq type: its TypeCode and Any insert/extract.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class DateTimeSeqHelper {
    private static TypeCode s_type;

    public static String id() {
        return "IDL:SASIOMDefs/DateTimeSeq:1.0";
    }

    public static synchronized TypeCode type() {
        if (s_type == null) {
            ORB orb = ORB.init();
            s_type = orb.create_alias_tc(id(), "DateTimeSeq",
                orb.create_sequence_tc(0, orb.get_primitive_tc(TCKind.tk_longlong)));
        }
        return s_type;
    }

    public static void insert(Any any, long[] value) {
        // Held as a Streamable: the singleton ORB has no stream support.
        any.insert_Streamable(new DateTimeSeqHolder(value));
    }

    /**
     * Works only on an Any filled by this stub's insert, unlike a standard-mapping helper, which
     * reads any DateTimeSeq-typed Any from its stream.
     */
    public static long[] extract(Any any) {
        if (!any.type().equivalent(type())) {
            throw new org.omg.CORBA.BAD_OPERATION("Not a DateTimeSeq");
        }
        return ((DateTimeSeqHolder) any.extract_Streamable()).value;
    }

    public static long[] read(InputStream in) {
        long[] value = new long[in.read_ulong()];
        in.read_longlong_array(value, 0, value.length);
        return value;
    }

    public static void write(OutputStream out, long[] value) {
        out.write_ulong(value.length);
        out.write_longlong_array(value, 0, value.length);
    }
}
