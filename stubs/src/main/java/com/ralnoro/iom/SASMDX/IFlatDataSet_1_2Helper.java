// Stand-in for the helper of the flattened result interface, version 1.2.
package com.ralnoro.iom.SASMDX;

public abstract class IFlatDataSet_1_2Helper {
    public static IFlatDataSet_1_2 narrow(org.omg.CORBA.Object obj) {
        // Unlike IDL-generated narrow, there is no remote _is_a check, so any non-instance throws.
        if (obj == null || obj instanceof IFlatDataSet_1_2) {
            return (IFlatDataSet_1_2) obj;
        }
        throw new org.omg.CORBA.BAD_PARAM("Not a version 1.2 flattened result: " + obj);
    }
}
