/*
 * Static helpers for strings and bytes that share no state. They cover truncation to a byte
 * budget, little-endian int assembly, weighted length counts, zero padding, and regex digit checks
 * and extraction. getNumbersFromString is the only instance method.
 */
package com.renvozo.library.util;

import com.renvozo.library.util.Debug.Debug;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Cuts s to a weighted size of length, where a char whose high UTF-16 byte is 0 weighs 1 and
     * any other char weighs 2, and it never splits a weight-2 char. Example with "a中b" and length
     * 2: the bytes after the mark are 00 61 4E 2D 00 62. The loop exits at i=5 with n=2. Because
     * bytes[4] is nonzero, i drops to 4 and the result is "a".
     */
    public static String bSubstring(String s, int length) throws UnsupportedEncodingException {
        byte[] bytes = s.getBytes("Unicode");
        int n = 0; // 表示当前的字节数
        // Starting at 2 skips the two-byte byte-order mark that the Unicode encoder writes first,
        // and the final decode reads that mark back.
        int i = 2; // 要截取的字节数，从第3个字节开始
        for (; i < bytes.length && n < length; i++) {
            // 奇数位置，如3、5、7等，为UCS2编码中两个字节的第二个字节
            if (i % 2 == 1) {
                n++; // 在UCS2第二个字节时n加1
            } else {
                // 当UCS2编码的第一个字节不为0时，该UCS2字符为汉字，一个汉字算两个字节
                if (bytes[i] != 0) {
                    n++;
                }
            }
        }
        // 如果i为奇数时，处理成偶数
        if (i % 2 == 1) {
            // 该UCS2字符是汉字时，去掉这个截一半的汉字
            if (bytes[i - 1] != 0) {
                i = i - 1;
                // 该UCS2字符是字母或数字，则保留该字符
            } else {
                i = i + 1;
            }
        }
        return new String(bytes, 0, i, "Unicode");
    }

    /**
     * Builds an int little-endian, with data[0] as the lowest byte. Each mask removes the sign
     * bits added when a byte widens to int, so {1, 2, 0, 0} gives 513. A short array is logged and
     * returns the bits assembled so far.
     */
    public static int bytesToInt(final byte[] data) {
        int ret = 0;
        try {
            ret = 0;
            ret = ret | ((data[0] << 0) & 0x000000ff);
            ret = ret | ((data[1] << 8) & 0x0000ff00);
            ret = ret | ((data[2] << 16) & 0x00ff0000);
            ret = ret | ((data[3] << 24) & 0xff000000);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return ret;
    }

    /**
     * Same assembly, reading data[startPos] through data[startPos + 3].
     */
    public static int bytesToIntFromStartPos(final byte[] data, int startPos) {
        int ret = 0;
        try {
            ret = 0;
            ret = ret | ((data[startPos + 0] << 0) & 0x000000ff);
            ret = ret | ((data[startPos + 1] << 8) & 0x0000ff00);
            ret = ret | ((data[startPos + 2] << 16) & 0x00ff0000);
            ret = ret | ((data[startPos + 3] << 24) & 0xff000000);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return ret;
    }

    /**
     * Chars 1 to 126 count half and all others count one, then the total is rounded half up: "abc"
     * gives 1.5, which rounds to 2.
     */
    public static long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * Pads only 0 to 9, so 7 becomes "07", while 12 and -3 come back unchanged.
     */
    public static String fillZero(int in) {
        return (in < 10 && in >= 0) ? ("0" + in) : ("" + in);
    }

    // 计算字符串的字符长度（一个非单字节字符长度为2）
    public static int getCharLengthEx(String s) {
        // Each char above 0xFF adds one to the plain length, so "a中" gives 2 + 1 = 3.
        Pattern p = Pattern.compile("[^\\x00-\\xff]");

        Matcher m = p.matcher(s);
        int count = 0;
        while (m.find()) {
            count++;
        }

        int length = s.length();
        length += count;
        return length;
    }

    // 计算字符串的字符长度（一个汉字长度为2）
    public static int getCharLength(String s) {
        // Only the range 4E00 to 9FA5 counts double, so "a中。" gives 3 + 1 = 4 because the full
        // stop lies outside it.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]"); // 正则表达式
        Matcher m = p.matcher(s);
        int count = 0;
        while (m.find()) {
            count++;
        }
        int length = s.length();
        length += count;
        return length;
    }

    /**
     * 判断给定字符串是否包含数字
     */
    public static boolean hasDigit(String content) {
        // TODO: 如果串很大的时候效率应该不高
        Pattern compile = Pattern.compile(".*\\d+.*", Pattern.DOTALL);
        // DOTALL lets .* cross line breaks, so a digit on any line still makes the whole-string
        // match succeed.
        Matcher matcher = compile.matcher(content);
        return matcher.matches();
    }

    /**
     * 截取非数字
     */
    public static String splitNotNumberFromString(String content) {
        String regEx = "\\D+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        // Returns only the first non-digit run, so "12ab34cd" gives "ab", and it returns "" when
        // content is all digits.
        return m.find() ? m.group(0) : "";
    }

    public String getNumbersFromString(String content) {
        String regEx = "\\d+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        // First digit run only, so "ab12cd34" gives "12".
        return m.find() ? m.group(0) : "";
    }

    public static int string2Int(String content) {
        if (content == null) {
            // A null input and the text "-1" both return -1, and non-numeric text makes parseInt
            // throw NumberFormatException.
            return -1;
        }
        return Integer.parseInt(content);
    }
}
