/*
 * Keeps the on/off state of named switchers from a JSON config held in a ConfigStore, with an
 * in-memory set of client-enabled switchers layered on top. initialize loads or builds the config.
 * Enable and disable requests are posted to the analytics executor, where each waits for
 * initialization, reloads the stored JSON if it changed and applies the change. Only when
 * something actually changed does it save the config and notify the listener holder.
 * isSwitcherEnabled reports a switcher as on if the local set holds it or the config (or its
 * default) says true; switchers marked cloud-control-only are never changed from here.
 */
package com.renvozo.library.analytics.sdk.content;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.client.sdk.listener.HolderAware;
import com.renvozo.library.client.sdk.listener.ListenerHolder;
import com.renvozo.library.client.sdk.storage.ConfigKeys;
import com.renvozo.library.client.sdk.storage.ConfigStore;
import com.renvozo.library.analytics.thread.AnalyticsExecutor;
import com.renvozo.library.analytics.thread.Executor;
import com.renvozo.library.analytics.thread.Initializable;
import com.renvozo.library.analytics.thread.InitializationChecker;
import com.renvozo.library.client.sdk.utils.ParamUtils;
import com.renvozo.library.client.sdk.utils.SwitcherConfigs;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 云控开关管理
 */
public class CloudSwitcherManager extends InitializationChecker implements Initializable, HolderAware<CloudSwitcherManager.SwitcherListener> {

    private static final boolean DEBUG_ENABLED = false;
    private final ConfigStore configStore;
    /**
     * Default for the NETWORK switcher when the config has no entry for it; every other switcher
     * defaults to false.
     */
    private final boolean networkDefault;
    private volatile String configJson;
    private volatile SwitcherConfigs.Config switcherConfig;
    /**
     * Holds names enabled by this client at runtime; this set lives only in memory and is never
     * written to the ConfigStore.
     */
    private volatile Set<String> enabledSwitchers = new HashSet<>();
    private ListenerHolder<SwitcherListener> switcherListener;

    CloudSwitcherManager(@NonNull ConfigStore configStore,
                         boolean networkDefault) {
        this.configStore = configStore;
        this.networkDefault = networkDefault;
    }

    @WorkerThread
    private void refreshConfig() {
        // check if config changed
        String json = configStore.getValue(ConfigKeys.CONFIG_JSON);
        // Reloads only when the store holds non-empty JSON that ParamUtils treats as different
        // from the cached JSON; a reload replaces switcherConfig entirely.
        if (!TextUtils.isEmpty(json) && !ParamUtils.isSameConfig(json, configJson)) {
            initConfig();
        }
    }

    void scheduleEnable(final boolean enable, @NonNull final Switcher... switchers) {
        getExecutor().post(new Runnable() {
            @Override
            public void run() {
                awaitInitialization();
                refreshConfig();
                // save and notify only if the switchers actually changed
                if (addSwitchers(enable, switchers)) {
                    saveConfig();
                    notifySwitcherListeners(switchers);
                }
            }
        });
    }

    @WorkerThread
    void initConfig() {
        String json = configStore.getValue(ConfigKeys.CONFIG_JSON);
        if (!TextUtils.isEmpty(json)) {
            configJson = json;
            switcherConfig = SwitcherConfigs.parse(json);
        } else {

            // With nothing stored, a config is built with the four switchers at their defaults; it
            // stays in memory until saveConfig writes it.
            SwitcherConfigs.Config config = SwitcherConfigs.parse(new JSONObject());
            config.putBoolean(Switcher.NETWORK.getName(), getDefaultValue(Switcher.NETWORK));
            config.putBoolean(Switcher.LOCATION.getName(), getDefaultValue(Switcher.LOCATION));
            config.putBoolean(Switcher.WIFI.getName(), getDefaultValue(Switcher.WIFI));
            config.putBoolean(Switcher.APP_LIST.getName(), getDefaultValue(Switcher.APP_LIST));
            configJson = config.toString();
            switcherConfig = config;
        }
    }

    @WorkerThread
    void saveConfig() {
        if (isConfigMissing()) {
            return;
        }
        JSONObject json = switcherConfig.get();
        configStore.putValue(ConfigKeys.CONFIG_JSON, json.toString());
    }

    @Override
    public boolean isInitialized() {
        // Initialized means a config object exists, and initConfig sets one on both of its
        // branches.
        return !isConfigMissing();
    }

    private boolean getDefaultValue(Switcher switcherEnum) {
        if (switcherEnum == Switcher.NETWORK) {
            return networkDefault;
        }
        return false;
    }

    void scheduleDisable(final boolean disable, @NonNull final Switcher... switchers) {
        getExecutor().post(new Runnable() {
            @Override
            public void run() {
                awaitInitialization();
                refreshConfig();

                // save and notify only if the switchers actually changed
                if (removeSwitchers(disable, switchers)) {
                    saveConfig();
                    notifySwitcherListeners(switchers);
                }
            }
        });
    }

    boolean isConfigMissing() {
        return this.switcherConfig == null;
    }

    boolean isSwitcherEnabled(@NonNull Switcher switcherEnum) {
        awaitInitialization();
        refreshConfig();
        SwitcherConfigs.Config config = this.switcherConfig;
        // Example: with networkDefault true and no NETWORK entry in the config, NETWORK reads as
        // enabled even if it was never added locally.
        return enabledSwitchers.contains(switcherEnum.getName()) || config.getBoolean(switcherEnum.getName(), getDefaultValue(switcherEnum));
    }

    @VisibleForTesting
    Executor getExecutor() {
        return AnalyticsExecutor.getInstance();
    }

    private void notifySwitcherListeners(Switcher... switchers) {
        ListenerHolder<SwitcherListener> holder = this.switcherListener;
        if (holder != null && holder.getCount() > 0) {
            // Passes every requested switcher, including the cloud-only ones that addSwitchers and
            // removeSwitchers skip.
            holder.get().onSwitchersChanged(switchers);
        }
    }

    void enableSwitchers(@NonNull final Switcher... switchers) {
        // The enable flag doubles as the persist flag, so enableSwitchers writes the change into
        // the stored config as well as the local set.
        scheduleEnable(true, switchers);
    }

    boolean addSwitchers(boolean persist, @NonNull final Switcher... switchers) {
        boolean changed = false;
        for (Switcher switcher : switchers) {
            // abandon cloud-only control switcher in client
            if (switcher.isCloudControlOnly()) {
                continue;
            }
            SwitcherConfigs.Config config = this.switcherConfig;
            // Set.add returns true only for a new name, so re-enabling an already enabled switcher
            // reports no change unless the persisted value flips.
            changed |= enabledSwitchers.add(switcher.getName());
            // The persisted flag is written only when the current value (stored or default) is
            // false; e.g. NETWORK with networkDefault true and no entry is left untouched.
            if (persist && !config.getBoolean(switcher.getName(), getDefaultValue(switcher))) {
                config.putBoolean(switcher.getName(), true);
                changed = true;
            }
        }
        return changed;
    }

    void disableSwitchers(@NonNull final Switcher... switchers) {
        scheduleDisable(true, switchers);
    }

    boolean removeSwitchers(boolean persist, @NonNull final Switcher... switchers) {
        boolean changed = false;
        for (Switcher switcher : switchers) {
            // abandon cloud-only control switcher in client
            if (switcher.isCloudControlOnly()) {
                continue;
            }
            SwitcherConfigs.Config config = this.switcherConfig;
            changed |= enabledSwitchers.remove(switcher.getName());
            // This mirrors addSwitchers: a persisted value that already reads false is not
            // rewritten and does not count as a change.
            if (persist && config.getBoolean(switcher.getName(), getDefaultValue(switcher))) {
                config.putBoolean(switcher.getName(), false);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void initialize() {
        // initConfig runs before super.initialize(), so switcherConfig is already set when the
        // base class's initialization step runs.
        initConfig();
        super.initialize();
    }

    @Override
    public void setListenerHolder(ListenerHolder<SwitcherListener> holder) {
        switcherListener = holder;
    }

    public interface SwitcherListener {
        void onSwitchersChanged(Switcher... switchers);
    }
}
