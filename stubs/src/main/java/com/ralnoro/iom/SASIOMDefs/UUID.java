// Stand-in for the IOM definitions' UUID structure (a GUID in four fields).
package com.ralnoro.iom.SASIOMDefs;

import java.util.Arrays;

public final class UUID {
    public int data1;
    public short data2;
    public short data3;
    public byte[] data4;

    public UUID() {
        data4 = new byte[8];
    }

    public UUID(int data1, short data2, short data3, byte[] data4) {
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }

    public boolean equals(Object o) {
        if (!(o instanceof UUID)) return false;
        UUID u = (UUID) o;
        return data1 == u.data1 && data2 == u.data2 && data3 == u.data3 && Arrays.equals(data4, u.data4);
    }

    public int hashCode() {
        return data1 ^ (data2 << 16) ^ data3 ^ Arrays.hashCode(data4);
    }
}
