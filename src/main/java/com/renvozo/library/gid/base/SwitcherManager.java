/*
 * Keeps on/off switch settings as a JSON object persisted under StorageKey.SWITCHER, plus an
 * in-memory set of switch names enabled in this process. loadConfig reads storage or builds a
 * default object holding the NETWORK default. refreshFromStorage reloads when the stored string
 * differs from the last one loaded. enableAsync and disableAsync run on GidThreadExecutor: they
 * refresh, update the set and optionally the JSON, and only when something changed do they persist
 * and notify the registered listener. isEnabled treats a switch as on if its name is in the set or
 * its JSON value, or its default, is true. isInitialized is true once config is set, which
 * initialize does through loadConfig.
 */
package com.renvozo.library.gid.base;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.gid.base.thread.GidThreadExecutor;
import com.renvozo.library.analytics.thread.Initializable;
import com.renvozo.library.analytics.thread.InitializationChecker;
import com.renvozo.library.gid.base.listener.ListenerHolder;
import com.renvozo.library.gid.base.listener.ValueReceiver;
import com.renvozo.library.gid.base.storage.StorageKey;
import com.renvozo.library.gid.base.storage.StorageManager;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SwitcherManager
        extends InitializationChecker
        implements Initializable, ValueReceiver<SwitcherManager.SwitcherListener> {

    private static final boolean DEBUG = false;
    /**
     * The value NETWORK takes when the JSON has no entry for it.
     */
    private final boolean networkDefault;
    private final StorageManager storage;
    private ListenerHolder<SwitcherManager.SwitcherListener> listenerHolder;
    /**
     * The exact stored string behind config, which refreshFromStorage compares against storage. It
     * is null until loadConfig runs.
     */
    private volatile String configJson;
    private volatile JsonUtil.JsonEditor config;
    /**
     * Names enabled in this process. The set is never written to storage, so a new instance starts
     * with it empty.
     */
    private volatile Set<String> enabledSwitchers = new HashSet<String>();

    public SwitcherManager(@NonNull StorageManager storage, boolean networkDefault) {
        super();
        this.storage = storage;
        this.networkDefault = networkDefault;
    }

    @WorkerThread
    private void refreshFromStorage() {
        final String configString = storage.getValue(StorageKey.SWITCHER);
        // An empty stored value never triggers a reload, so config stays as it was. A stored
        // string equal to configJson is skipped as well.
        if (!TextUtils.isEmpty(configString) && !StringUtils.equalsNullSafe(configString, configJson)) {
            loadConfig();
        }
    }

    void enableAsync(final boolean updateConfig, @NonNull final Switcher... switchers) {
        GidThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SwitcherManager.this.enable();
                SwitcherManager.this.refreshFromStorage();
                // Persisting and notifying happen only when addEnabled reports a change, so
                // enabling a switch that is already on writes nothing.
                if (SwitcherManager.this.addEnabled(updateConfig, switchers)) {
                    SwitcherManager.this.persistConfig();
                    SwitcherManager.this.notifyListeners(switchers);
                }
            }
        });
    }

    @WorkerThread
    void persistConfig() {
        if (isConfigMissing()) {
            return;
        }
        // configJson is not updated here. Unless the stored string already matched it, the next
        // refreshFromStorage reloads config from what was just written.
        final JSONObject config = this.config.get();
        storage.putValue(StorageKey.SWITCHER, config.toString());
    }

    @Override
    public boolean isInitialized() {
        return !isConfigMissing();
    }

    /**
     * Only NETWORK has a configurable default; any other switch defaults to off.
     */
    private boolean isDefaultEnabled(Switcher switcher) {
        if (switcher == Switcher.NETWORK) {
            return networkDefault;
        }
        return false;
    }

    void disableAsync(final boolean updateConfig, @NonNull final Switcher... switchers) {
        GidThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SwitcherManager.this.enable();
                SwitcherManager.this.refreshFromStorage();
                if (SwitcherManager.this.removeEnabled(updateConfig, switchers)) {
                    SwitcherManager.this.persistConfig();
                    SwitcherManager.this.notifyListeners(switchers);
                }
            }
        });
    }

    @WorkerThread
    void loadConfig() {
        final String configString = storage.getValue(StorageKey.SWITCHER);
        if (!TextUtils.isEmpty(configString)) {
            configJson = configString;
            // configJson and config come from the same stored string, which keeps the refresh
            // comparison accurate.
            config = JsonUtil.parse(configString);
        } else {
            final JsonUtil.JsonEditor config;
            config = JsonUtil.wrap(new JSONObject());
            // With nothing stored, the default object exists only in memory, for example
            // {"NETWORK":false} when networkDefault is false. It reaches storage only when
            // persistConfig runs.
            config.put(Switcher.NETWORK.getName(), isDefaultEnabled(Switcher.NETWORK));
            configJson = config.toString();
            this.config = config;
        }
    }

    public boolean isEnabled(@NonNull Switcher switcher) {
        enable();
        refreshFromStorage();
        final JsonUtil.JsonEditor config = this.config;
        // The in-memory set takes precedence: a name in enabledSwitchers reads as on even if the
        // JSON says false.
        return enabledSwitchers.contains(switcher.getName())
                || config.getBoolean(switcher.getName(), isDefaultEnabled(switcher));
    }

    boolean isConfigMissing() {
        return config == null;
    }

    private void notifyListeners(Switcher... switchers) {
        final ListenerHolder<SwitcherManager.SwitcherListener> holder = this.listenerHolder;
        if (holder != null && holder.size() > 0) {
            // Calls only the listener from holder.get(). It passes the same switches given to the
            // async call, including cloud-only ones that were skipped.
            holder.get().onSwitchersChanged(switchers);
        }
    }

    void enable(@NonNull Switcher... switchers) {
        enableAsync(true, switchers);
    }

    boolean addEnabled(boolean updateConfig, @NonNull Switcher... switchers) {
        boolean changed = false;
        for (Switcher s : switchers) {
            if (s.isCloudControlOnly()) {
                continue;
            }
            final JsonUtil.JsonEditor config = this.config;
            // changed becomes true if the name was not yet in the set. With updateConfig, the JSON
            // is set true only when it currently reads false, for example NETWORK with
            // networkDefault false and no stored key.
            changed |= this.enabledSwitchers.add(s.getName());
            if (updateConfig) {
                if (!config.getBoolean(s.getName(), isDefaultEnabled(s))) {
                    config.put(s.getName(), true);
                    changed = true;
                }
            }
        }
        return changed;
    }

    void disable(@NonNull Switcher... switchers) {
        disableAsync(true, switchers);
    }

    boolean removeEnabled(boolean updateConfig, @NonNull Switcher... switchers) {

        boolean changed = false;
        for (Switcher s : switchers) {
            if (s.isCloudControlOnly()) {
                continue;
            }
            final JsonUtil.JsonEditor config = this.config;
            // Mirrors addEnabled: removing the name from the set counts as a change, as does a
            // JSON value that currently reads true. With updateConfig false, only the set changes.
            changed |= this.enabledSwitchers.remove(s.getName());
            if (updateConfig) {
                if (config.getBoolean(s.getName(), isDefaultEnabled(s))) {
                    config.put(s.getName(), false);
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    public void initialize() {
        loadConfig();
        // After loadConfig, config is non-null, which is the condition isInitialized checks.
        super.initialize();
    }

    @Override
    public void receive(ListenerHolder<SwitcherListener> holder) {
        // Replaces any earlier holder, so later notifications go only to this one.
        listenerHolder = holder;
    }

    public interface SwitcherListener {
        void onSwitchersChanged(Switcher... switchers);
    }
}
