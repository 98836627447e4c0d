/*
 * Reads hardware and subscriber ids from TelephonyManager and Settings.Secure, turning a null
 * result or any thrown exception into the caller's default. ImeiReader covers the device id, IMEI
 * and Android id, and ImsiReader covers the subscriber id. Every reader passes its result through
 * value() to handle the null case, so callers never get null unless they pass null as def.
 */
package com.renvozo.library.client.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Device id readers. */
public final class DeviceUtils {
    /** Each read returns def when the id is not available or not permitted. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static final class ImeiReader {
        public static String readDeviceId(Context context, String def) {
            try {
                // A null system service, an API the platform lacks, or a denied permission all
                // surface as an exception here, which the catch turns into def.
                return value(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(), def);
            } catch (Exception e) {
                return def;
            }
        }

        public static String readImei(Context context, String def) {
            try {
                return value(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei(), def);
            } catch (Exception e) {
                return def;
            }
        }

        public static String readAndroidId(Context context, String def) {
            try {
                return value(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), def);
            } catch (Exception e) {
                return def;
            }
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static final class ImsiReader {
        public static String readImsi(Context context, String def) {
            try {
                return value(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId(), def);
            } catch (Exception e) {
                return def;
            }
        }
    }

    /**
     * Only null is replaced; an empty string from the platform is returned as is, not swapped for
     * def.
     */
    static String value(String v, String def) {
        return v == null ? def : v;
    }
}
