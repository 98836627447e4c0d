package com.renvozo.library.g.i;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Obfuscated in-house network helper (library.util.net): whether the device can reach the network. */
public class a_2 {
    public static boolean a(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
