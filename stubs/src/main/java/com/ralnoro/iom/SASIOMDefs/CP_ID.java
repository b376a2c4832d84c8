// Stand-in for the IOM definitions' connection point id: the GUID of an event interface.
package com.ralnoro.iom.SASIOMDefs;

import java.util.Arrays;

public final class CP_ID {
    public int data1;
    public short data2;
    public short data3;
    public byte[] data4;

    public CP_ID(int data1, short data2, short data3, byte[] data4) {
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }

    public boolean equals(Object o) {
        if (!(o instanceof CP_ID)) return false;
        CP_ID c = (CP_ID) o;
        return data1 == c.data1 && data2 == c.data2 && data3 == c.data3 && Arrays.equals(data4, c.data4);
    }

    public int hashCode() {
        return data1 ^ (data2 << 16) ^ data3 ^ Arrays.hashCode(data4);
    }

    /** The id of an event interface whose repository id is "IDL:" + GUID + ":" + version. */
    public static CP_ID fromRepositoryId(String id) {
        java.util.UUID u = java.util.UUID.fromString(id.substring(4, 40));
        long hi = u.getMostSignificantBits();
        long lo = u.getLeastSignificantBits();
        byte[] d4 = new byte[8];
        for (int i = 0; i < 8; i++) {
            d4[i] = (byte) (lo >>> (56 - 8 * i));
        }
        return new CP_ID((int) (hi >>> 32), (short) (hi >>> 16), (short) hi, d4);
    }

    /** The repository id "IDL:" + name-based GUID + ":1.0" of an event interface, as the stand-ins give it. */
    public static String repositoryId(String interfaceName) {
        return "IDL:" + java.util.UUID.nameUUIDFromBytes(interfaceName.getBytes(java.nio.charset.StandardCharsets.UTF_8))
            .toString().toUpperCase() + ":1.0";
    }
}
