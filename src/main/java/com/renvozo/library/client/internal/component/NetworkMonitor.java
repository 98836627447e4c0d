/*
 * Logs whether the device has a connected network, once at process start and again on each
 * switcher change.
 */
package com.renvozo.library.client.internal.component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.library.analytics.core.observer.DataEvent;
import com.renvozo.library.analytics.sdk.content.CloudSwitcherManager;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.observer.SessionObserver;
import com.renvozo.library.client.internal.log.Logger;

/** Reports the network state at process start and on switcher changes. */
public class NetworkMonitor implements SessionObserver, CloudSwitcherManager.SwitcherListener {
    private final Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void onDataReady(DataEvent<String> event) {
        log();
    }

    @Override
    public void onSwitchersChanged(Switcher... switchers) {
        // The changed switchers are not looked at. Any change leads to the same check.
        log();
    }

    private void log() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        Logger.info("NetworkMonitor", "Network connected: %s", info != null && info.isConnected());
    }
}
