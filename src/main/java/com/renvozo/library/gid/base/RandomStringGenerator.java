/*
 * Builds random strings from a table of the 62 ASCII digits and letters.
 */
package com.renvozo.library.gid.base;

import java.util.Random;

public final class RandomStringGenerator {
    private static final byte[] CHARS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                    .getBytes();

    /**
     * 随机字符串
     *
     * @param length 长度
     * @return 随机字符串，长度不大于0时返回空串
     */
    public static String generate(int length) {
        if (length <= 0) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        Random random = new Random();
        int total = CHARS.length;
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the table using a new java.util.Random
            // created per call. A length of 5 yields five such characters.
            byte c = CHARS[random.nextInt(total)];
            result.append((char) c);
        }
        return result.toString();
    }
}
