package com.quaretor.mp3.convert;

/**
 * Sample to byte conversion.
 */
public class ByteConverter {

    /**
     * The two bytes of a sample, high byte first when bigEndian: 0x1234 gives {0x12, 0x34}, else {0x34, 0x12}.
     */
    public static byte[] shortToBytes(short s, boolean bigEndian) {
        byte high = (byte) ((s >> 8) & 0xff);
        byte low = (byte) (s & 0xff);
        return bigEndian ? new byte[]{high, low} : new byte[]{low, high};
    }
}
