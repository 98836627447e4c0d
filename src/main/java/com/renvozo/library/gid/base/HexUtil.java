/*
 * Turns each byte into two hex digits, high nibble first; an empty array gives an empty string.
 */
package com.renvozo.library.gid.base;

/** Lower-case hexadecimal text of bytes. */
public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The 0xf mask undoes sign extension: byte -1 gives index 15 for both nibbles, so
            // "ff".
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
