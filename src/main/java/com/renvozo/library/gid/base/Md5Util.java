/*
 * Computes MD5 digests of bytes or text and turns them into hex strings with HexUtil.
 */
package com.renvozo.library.gid.base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * a helper class for md5
 */

public class Md5Util {

    public static String toHexString(byte[] data) {
        byte[] md5 = md5(data);
        return md5 != null
                ? HexUtil.toHex(md5)
                : "";
    }

    /**
     * Returns null only when the platform has no MD5 implementation. The hex helpers then return
     * an empty string.
     */
    public static byte[] md5(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null or empty text returns null, not the digest of empty input. The bytes come from the
     * platform's default charset.
     */
    public static String md5String(String content) {

        if (content == null || content.length() == 0) {
            return null;
        }

        //calc the md5 for content
        byte[] md5 = md5(content.getBytes());

        return md5 != null
                ? HexUtil.toHex(md5)
                : "";
    }
}
