/*
 * Reads device ids and connectivity for the gid client. Each id getter returns its def argument
 * when the system gives nothing, and the telephony and network reads catch exceptions, so a
 * missing permission or service gives the fallback instead of an exception.
 */
package com.renvozo.library.gid.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/** Device ids and the network state the gid client reads. */
public final class GidUtils {
    private GidUtils() {
    }

    public static final class DeviceUtils {
        private DeviceUtils() {
        }

        /** The device id, or def when the phone permission or the telephony service is missing. */
        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getImei(Context context, String def) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A null manager or a null id both give def, and a SecurityException thrown
                // without the phone permission is caught below.
                String id = tm == null ? null : tm.getDeviceId();
                return id == null ? def : id;
            } catch (Exception e) {
                return def;
            }
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getIccId(Context context, String def) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Same fallback rules as getImei, here for the SIM serial number.
                String id = tm == null ? null : tm.getSimSerialNumber();
                return id == null ? def : id;
            } catch (Exception e) {
                return def;
            }
        }

        @SuppressLint("HardwareIds")
        public static String getAndroidId(Context context, String def) {
            // Unlike the telephony getters, this read has no try, so its exceptions reach the
            // caller; a null result gives def.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? def : id;
        }

        /** A random id made once and kept in the app's preferences. */
        public static String getGlobalUuid(Context context, String def) {
            // The id is kept under key uuid in the private gid_uuid preferences and lasts until
            // the app's data is cleared; def is never used.
            SharedPreferences prefs = context.getSharedPreferences("gid_uuid", Context.MODE_PRIVATE);
            String id = prefs.getString("uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes in the background while the new id is returned at once; later calls
                // read it from the in-memory preferences.
                prefs.edit().putString("uuid", id).apply();
            }
            return id;
        }
    }

    public static final class NetworkUtils {
        private NetworkUtils() {
        }

        @SuppressLint("MissingPermission")
        public static boolean isNetworkAvailable(Context context) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // True only when there is an active network that reports it is connected; a null
                // manager or any exception counts as offline.
                return info != null && info.isConnected();
            } catch (Exception e) {
                return false;
            }
        }
    }
}
