// Stand-in for the IOM definitions' helper of the AnySeq type: its TypeCode and Any insert/extract.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class AnySeqHelper {
    private static TypeCode s_type;

    public static String id() {
        return "IDL:SASIOMDefs/AnySeq:1.0";
    }

    public static synchronized TypeCode type() {
        if (s_type == null) {
            ORB orb = ORB.init();
            s_type = orb.create_alias_tc(id(), "AnySeq",
                orb.create_sequence_tc(0, orb.get_primitive_tc(TCKind.tk_any)));
        }
        return s_type;
    }

    public static void insert(Any any, Any[] value) {
        // Held as a Streamable: the singleton ORB has no stream support.
        any.insert_Streamable(new AnySeqHolder(value));
    }

    /**
     * Works only on an Any filled by this stub's insert, unlike a standard-mapping helper, which
     * reads any AnySeq-typed Any from its stream.
     */
    public static Any[] extract(Any any) {
        if (!any.type().equivalent(type())) {
            throw new org.omg.CORBA.BAD_OPERATION("Not a AnySeq");
        }
        return ((AnySeqHolder) any.extract_Streamable()).value;
    }

    public static Any[] read(InputStream in) {
        Any[] value = new Any[in.read_ulong()];
        for (int i = 0; i < value.length; i++) value[i] = in.read_any();
        return value;
    }

    public static void write(OutputStream out, Any[] value) {
        out.write_ulong(value.length);
        for (Any a : value) out.write_any(a);
    }
}
