/*
 * Converts between an int and its four big-endian bytes, most significant byte first.
 */
package com.zaltatro.common.utils;

/**
 * Big-endian conversion between int and 4 bytes.
 */
public class ByteUtils {

    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytesToInt(byte[] bytes) {
        return bytesToInt(bytes, 0);
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        // Each byte is masked with 0xff before shifting so a negative byte does not sign-extend;
        // four bytes from offset are needed.
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }
}
