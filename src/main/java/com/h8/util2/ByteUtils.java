/*
 * Converts bytes to lowercase hex text and back.
 */
package com.h8.util2;

/**
 * Hex text of byte arrays and back.
 */
public class ByteUtils {

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // The 0xff mask keeps negative bytes as two digits, so -1 becomes "ff".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static String toHex(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Two characters per byte, so "0aff" gives {10, -1}; an odd last character is dropped.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
