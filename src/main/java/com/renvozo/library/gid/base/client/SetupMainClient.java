/*
 * Main-process GID client that prepares the context once it is ready. It first fills any missing
 * stored device identifiers. It then registers a DeviceIdListener for both GID events and app
 * lifecycle events, binds an AppLifecycleMonitor's listener and adds an EventHandler on the
 * context's event dispatcher. Its ID-change listener forwards an ID and status pair to an
 * OptionCallback only when the pair differs from the last one it saw. isMainProcess() is true, so
 * status and ID come from the main entry of the info provider.
 */
package com.renvozo.library.gid.base.client;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.deviceid.gid.DeviceIdListener;
import com.renvozo.library.gid.base.AppLifecycleMonitor;
import com.renvozo.library.gid.base.GidContext;
import com.renvozo.library.gid.base.GidUtils;
import com.renvozo.library.gid.base.Logger2;
import com.renvozo.library.gid.base.OptionCallback;
import com.renvozo.library.gid.base.StringUtils;
import com.renvozo.library.gid.base.Switcher;
import com.renvozo.library.gid.base.handler.EventHandler;
import com.renvozo.library.gid.base.id.IdSource;
import com.renvozo.library.gid.base.listener.AppLifecycleListener;
import com.renvozo.library.gid.base.listener.GidEventListener;
import com.renvozo.library.gid.base.storage.StorageKey;
import com.renvozo.library.gid.base.storage.StorageManager;

public class SetupMainClient extends BaseGidClient {

    private static final String TAG = "SetupMainClient";

    public SetupMainClient(GidContext context) {
        super(context);
    }

    /**
     * Each of the four identifier keys is written only when its stored value is empty, so an
     * identifier already stored is not overwritten by a later call. StorageManager.getValue waits
     * for storage initialization, so this method depends on the store having loaded.
     */
    private void initDeviceIds(GidContext context) {
        StorageManager storage = context.getStorage();
        Context ctx = context.getContext();
        if (context.isGdprAllowed()) {
            return;
        }
        if (TextUtils.isEmpty(storage.getValue(StorageKey.DEVICE_IMEI))) {
            storage.putValue(StorageKey.DEVICE_IMEI, GidUtils.DeviceUtils.getImei(ctx, null));
        }
        if (TextUtils.isEmpty(storage.getValue(StorageKey.DEVICE_ICC_ID))) {
            storage.putValue(StorageKey.DEVICE_ICC_ID, GidUtils.DeviceUtils.getIccId(ctx, null));
        }
        if (TextUtils.isEmpty(storage.getValue(StorageKey.DEVICE_ANDROID_ID))) {
            storage.putValue(StorageKey.DEVICE_ANDROID_ID, GidUtils.DeviceUtils.getAndroidId(ctx, null));
        }
        if (TextUtils.isEmpty(storage.getValue(StorageKey.DEVICE_GLOBAL_UUID))) {
            storage.putValue(StorageKey.DEVICE_GLOBAL_UUID, GidUtils.DeviceUtils.getGlobalUuid(ctx, null));
        }
    }

    @Override
    public void onContextReady(GidContext context) {
        // Runs first, so the identifier keys are filled before any listener below is added to the
        // dispatcher.
        initDeviceIds(context);
        super.onContextReady(context);
        Context ctx = context.getContext();
        GidContext.EventDispatcher dispatcher = context.getEventDispatcher();
        DeviceIdListener deviceIdListener = new DeviceIdListener();
        // The same DeviceIdListener instance is added twice, cast to each listener interface. One
        // object therefore receives both GID events and app lifecycle events, and each cast
        // selects the addListener variant for that interface.
        dispatcher.addListener((GidEventListener) deviceIdListener);
        dispatcher.addListener((AppLifecycleListener) deviceIdListener);
        dispatcher.bindListeners(new AppLifecycleMonitor(ctx).getListener());
        dispatcher.addListener(new EventHandler());
        Logger2.warn("SetupMainClient", "On initialized done!");
    }

    @Override
    IdSource.IdChangeListener createIdListener(@Nullable OptionCallback callback) {
        return new IdListener(callback);
    }

    @Override
    public void enableSwitchers(boolean isUserAction, Switcher... switchers) {
        context.disableSwitchers(isUserAction, switchers);
    }

    @Override
    public void disableSwitchers(boolean isUserAction, Switcher... switchers) {
        context.enableSwitchers(isUserAction, switchers);
    }

    @Override
    protected boolean isMainProcess() {
        return true;
    }

    /**
     * Starts with lastId null and lastState 0, so a first update with a null ID and status 0 is
     * treated as no change and dropped.
     */
    private static class IdListener implements IdSource.IdChangeListener {

        @Nullable
        private final OptionCallback listener;

        private String lastId;

        private int lastState;

        IdListener(@Nullable OptionCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onIdChanged(IdSource.IdInfo idResult) {
            // A null result counts as ID null with status 0. Example: after id "a" with status 1,
            // a second identical update stops at the equality check, while id "a" with status 2 is
            // forwarded.
            String newId = idResult == null ? null : idResult.getId();
            int newCode = idResult == null ? 0 : idResult.getStatus();
            if (StringUtils.equalsNullSafe(lastId, newId) && lastState == newCode) {
                return;
            }
            // The pair is recorded even when no callback is set, so the comparison state stays
            // current either way.
            lastId = newId;
            lastState = newCode;
            if (listener == null) {
                return;
            }
            listener.onOptionChanged(newId, newCode);
        }
    }
}
