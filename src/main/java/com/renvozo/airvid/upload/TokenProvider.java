/*
 * Builds an upload token by hashing the given string with MD5Tool, picking six characters of that
 * digest, and appending the two-digit hour of the timestamp in GMT+8. The input string and that
 * eight-character key are then passed to MtSecret.DesEnCrypt. TokenModel and DataModel hold the
 * fields of a token response.
 */
package com.renvozo.airvid.upload;

import com.renvozo.airvid.utils.UnProguard;
import com.renvozo.library.util.MD5Tool;
import com.renvozo.secret.MtSecret;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TokenProvider {

    public static String getAppKey(){
        return "YOUR_APP_KEY";
    }

    public static String generateToken(String keyMd5,long timsStamp) {

        String queryStr = keyMd5;
        String md5Str = MD5Tool.getMD5(queryStr);

        StringBuilder sb = new StringBuilder();
        // A digest of 22 characters or fewer skips the picked characters, so the key is only the
        // hour.
        if (md5Str.length() > 22) {
            sb.append(md5Str.charAt(2)).append(
                    md5Str.charAt(4)).append(
                    md5Str.charAt(7)).append(
                    md5Str.charAt(9)).append(
                    md5Str.charAt(12)).append(
                    md5Str.charAt(22)
            );
        }

        GregorianCalendar gregorianCalendar =
                new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        // timsStamp is in seconds. For example, 0 is midnight UTC, which is hour 08 in GMT+8, so
        // "08" is appended.
        gregorianCalendar.setTime(new Date(timsStamp * 1000));
        sb.append(String.format("%02d",
                gregorianCalendar.get(Calendar.HOUR_OF_DAY)));

        String cipher = MtSecret.DesEnCrypt(queryStr, sb.toString());

        return cipher;
    }

    public static class TokenModel implements UnProguard {
        public int result;
        public int error_code;
        public String msg;
        public DataModel data;

        public static class DataModel implements UnProguard {
            public String key;
            public String upload_token;
            public String thumb_key;
            public String thumb_token;
        }
    }
}
