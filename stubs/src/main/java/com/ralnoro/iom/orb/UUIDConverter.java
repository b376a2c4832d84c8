// Stand-in for the ORB utilities' UUID converter: IOM UUID values to and from their text form.
package com.ralnoro.iom.orb;

import com.ralnoro.iom.SASIOMDefs.UUID;

public final class UUIDConverter {
    private UUIDConverter() {
    }

    /** The text "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx" (upper case) of a UUID. */
    public static String uuidToString(UUID uuid) {
        StringBuilder sb = new StringBuilder(36);
        sb.append(String.format("%08X-%04X-%04X-", uuid.data1, uuid.data2 & 0xFFFF, uuid.data3 & 0xFFFF));
        for (int i = 0; i < 8; i++) {
            if (i == 2) {
                sb.append('-');
            }
            sb.append(String.format("%02X", uuid.data4[i] & 0xFF));
        }
        return sb.toString();
    }

    /** The UUID of its text form; IllegalArgumentException for other text. */
    public static UUID stringToUUID(String str) {
        java.util.UUID u = java.util.UUID.fromString(str.trim());
        long hi = u.getMostSignificantBits();
        long lo = u.getLeastSignificantBits();
        byte[] d4 = new byte[8];
        for (int i = 0; i < 8; i++) {
            d4[i] = (byte) (lo >>> (56 - 8 * i));
        }
        return new UUID((int) (hi >>> 32), (short) (hi >>> 16), (short) hi, d4);
    }
}
