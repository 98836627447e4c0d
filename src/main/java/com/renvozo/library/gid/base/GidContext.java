/*
 * Holds the process-wide state of the identifier library: configuration read from resources or a
 * test config, storage, switchers, privacy flags and the client. The private constructor, reached
 * only through ContextBuilder.build, publishes the new object as the static instance. It then
 * starts a background thread that passes the ready task to InitializeAwareRunnable, with this
 * context as its Initializable. initialize sets up config, storage and switchers in that order,
 * and isInitialized is true only when all three are. Most getters read the inner GidConfig, whose
 * fields loadTestConfig may later overwrite from a test config.
 */
package com.renvozo.library.gid.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.airvid.R;
import com.renvozo.library.deviceid.config.ChannelConfig;
import com.renvozo.library.deviceid.config.ChannelProvider;
import com.renvozo.library.deviceid.config.TestConfigLoader;
import com.renvozo.library.deviceid.gid.GidClientFactory;
import com.renvozo.library.gid.GidHelper;
import com.renvozo.library.gdprsdk.GDPRManager;
import com.renvozo.library.gid.base.callback.LifecycleCallback;
import com.renvozo.library.gid.base.callback.Providers;
import com.renvozo.library.gid.base.client.BaseGidClient;
import com.renvozo.library.gid.base.file.FileHelper;
import com.renvozo.library.analytics.thread.Initializable;
import com.renvozo.library.gid.base.thread.InitializeAwareRunnable;
import com.renvozo.library.gid.base.listener.AppLifecycleListener;
import com.renvozo.library.gid.base.listener.ListenerHolder;
import com.renvozo.library.gid.base.listener.ProcessListener;
import com.renvozo.library.gid.base.listener.TaskWrapper;
import com.renvozo.library.gid.base.listener.TypeReference;
import com.renvozo.library.gid.base.listener.ValueReceiver;
import com.renvozo.library.gid.base.value.IntValue;
import com.renvozo.library.gid.base.storage.StorageManager;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class GidContext implements Initializable {

    private static final String TAG = "GidContext";

    /**
     * Each constructor call sets this, so after several builds it points at the last one. It is
     * null until the first build.
     */
    private static GidContext instance;

    public static GidContext getInstance() {
        return instance;
    }

    public interface ContextCallback {
        void onContextReady(GidContext gidContext);
    }

    /**
     * Read once at construction from GDPRManager, so isGdprAllowed keeps returning that value.
     */
    private final boolean gdprAllowed;

    private final StorageManager storage;
    private final LifecycleCallback<TaskWrapper<IntValue>> dataStore;
    private final SwitcherManager switchers;
    private final ChannelProvider deviceInfo;
    private GidConfig config;
    /**
     * One flag per PrivacyControl, indexed by the enum's ordinal.
     */
    private boolean[] privacyControls;
    private Application context;

    private EventDispatcher eventDispatcher;

    private BaseGidClient listenerHolder;

    /**
     * Holds app lifecycle listeners and process listeners. The process listeners receive this
     * process's id after the init task has told the client that the context is ready.
     */
    public static class EventDispatcher {
        private final ListenerHolder<AppLifecycleListener> listeners = new TypeReference<AppLifecycleListener>() {
        };

        /**
         * Passes the lifecycle holder itself to the receiver, which can then register or read
         * listeners on it directly.
         */
        public void bindListeners(ValueReceiver<AppLifecycleListener> listeners) {
            listeners.receive(this.listeners);
        }

        public void addListener(AppLifecycleListener listener) {
            listeners.register(listener);
        }

        private final ListenerHolder<ProcessListener> eventListeners = new TypeReference<ProcessListener>() {
        };

        public void addListener(ProcessListener listener) {
            eventListeners.register(listener);
        }

        /**
         * Sends the pid as a decimal string, wrapped in a TaskWrapper, to the holder's get()
         * result. Nothing is sent when no process listener is registered.
         */
        private void dispatchPid() {
            if (eventListeners.size() > 0) {
                TaskWrapper taskWrapper = new TaskWrapper<>(String.valueOf(
                        android.os.Process.myPid()));
                eventListeners.get().receive(taskWrapper);
            }
        }
    }

    /**
     * The dispatcher is created lazily on the first call. The init thread's task is one such
     * caller.
     */
    @WorkerThread
    public EventDispatcher getEventDispatcher() {
        if (eventDispatcher == null) {
            eventDispatcher = new EventDispatcher();
        }
        return eventDispatcher;
    }

    /**
     * Defaults are: enabled, network on, an empty channel config, no channel provider, and privacy
     * flags from PrivacyControl defaults when none are given.
     */
    public static class ContextBuilder {
        private Application application;
        boolean enabled = true;
        boolean[] privacyControls = null;
        boolean networkDefault = true;
        private ChannelProvider channelProvider;
        private ChannelConfig channelConfig = ChannelConfig.EMPTY;
        Map<String, String> testConfig;

        public ContextBuilder(Application app) {
            application = app;
        }

        /**
         * The array needs at least one entry per PrivacyControl, because flags are read by
         * ordinal. The context keeps its own copy of the array.
         */
        public ContextBuilder privacyControls(boolean[] controls) {
            privacyControls = controls;
            return this;
        }

        public ContextBuilder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ContextBuilder networkDefault(boolean networkDefault) {
            this.networkDefault = networkDefault;
            return this;
        }

        public ContextBuilder channelConfig(ChannelConfig channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public ContextBuilder channelProvider(ChannelProvider channelProvider) {
            this.channelProvider = channelProvider;
            return this;
        }

        public GidContext build() {
            return new GidContext(this);
        }
    }

    /**
     * Reloads the test config unless the mode is already internal_test. The mode is replaced by
     * the file's gid_mode, or by null when nothing loads, even if it held another mode before.
     * When the new mode is internal_test, the keys, version and URL are overwritten. A missing or
     * bad gid_et_version throws NumberFormatException out of this method. A bad gid_time_out is
     * only logged, and refreshForced then stays unchanged because its assignment is skipped.
     */
    public void loadTestConfig() {
        if (this.config != null) {
            if (!"internal_test".equals(this.config.mode)) {
                Logger2.info(TAG, "tryLoadTestConfigAfterPermission====");
                Map<String, String> testConfig = TestConfigLoader.load();
                Logger2.info(TAG, "testConfig size: "
                        + (testConfig == null ? 0 : testConfig.size()));
                this.config.mode = testConfig == null
                        ? null
                        : testConfig.get("gid_mode");
                if ("internal_test".equals(this.config.mode)) {
                    this.config.appKey = testConfig.get("gid_app_key");
                    this.config.rsaKey = testConfig.get("gid_rsa_key");
                    this.config.etVersion = Short.parseShort(testConfig.get("gid_et_version"));
                    this.config.refreshUrl = testConfig.get("gid_url_gid_refresh");
                    try {
                        this.config.timeout = Integer.valueOf(testConfig.get("gid_time_out"));
                        this.config.refreshForced =
                                Boolean.valueOf(testConfig.get("gid_refresh_force"));
                    } catch (Exception e) {
                        Logger2.error(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * The instance is published first, so getInstance already returns this context to anything
     * called later in this constructor, such as getGidDirectory.
     */
    private GidContext(ContextBuilder builder) {
        instance = this;
        deviceInfo = builder.channelProvider;
        Logger2.info(builder.channelConfig.tag, ChannelConfig.DEFAULT.tag);
        gdprAllowed = GDPRManager.isGdprAllowed(builder.application);
        config = new GidConfig();
        config.enabled = builder.enabled;
        dataStore = new ActivityTaskReporter();
        storage = new StorageManager(this);
        context = builder.application;
        switchers = new SwitcherManager(storage, builder.networkDefault);
        // The array is copied, so later edits to the caller's array do not reach this context.
        if (builder.privacyControls != null) {
            privacyControls = Arrays.copyOf(builder.privacyControls, builder.privacyControls.length);
        } else {
            privacyControls = new boolean[PrivacyControl.values().length];
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
        }

        context.registerActivityLifecycleCallbacks(LifecycleCallbacksFactory.create());
        listenerHolder = GidClientFactory.create(context, this);

        // Runs on the MtGid-init thread. It first tells the client that the context is ready, then
        // sends the pid to process listeners.
        Runnable task = new Runnable() {

            @Override public void run() {
                listenerHolder.onContextReady(GidContext.this);
                getEventDispatcher().dispatchPid(); }};

        new Thread(new InitializeAwareRunnable(this, task), "MtGid-init").start();

    }

    public boolean isImmediateDebug() {
        return "immediate_debug".equals(config.mode);
    }

    public boolean isInternalTest() {
        return "internal_test".equals(config.mode);
    }

    public boolean hasNetwork() {
        return SystemInfo.isMainProcess(context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return config.appKey;
    }

    public String getRsaKey() {
        return config.rsaKey;
    }

    public String getRefreshUrl() {
        return config.refreshUrl;
    }

    public short getEtVersion() {
        return config.etVersion;
    }

    public int getTimeout() {
        return config.timeout;
    }

    public boolean isRefreshForced() {
        return config.refreshForced;
    }

    /**
     * The directory is the app-private one named by DIR_NAME. The file name is the channel name of
     * the static instance's provider, or empty when there is no provider.
     */
    @NonNull
    public FileHelper getGidDirectory() {

        File dir = context.getDir(GidConstants.DIR_NAME, Context.MODE_PRIVATE);
        String cname = "";
        if (getInstance().getDeviceInfo() != null) {
            cname = getInstance().getDeviceInfo().getChannelName();
        }
        return new FileHelper(dir, cname);
    }

    /**
     * Returns null when the shared root directory is unavailable. Otherwise the file is named
     * after the channel key, or is empty without a provider.
     */
    @Nullable
    public FileHelper getCacheFile() {
        String rootDir = GidConstants.StoragePaths.getGidDir();
        if (rootDir == null) {
            return null;
        }
        ChannelProvider deviceInfo = GidContext.getInstance().getDeviceInfo();
        return new FileHelper(new File(rootDir),
                deviceInfo != null
                        ? deviceInfo.getChannelKey()
                        : "");
    }

    /**
     * Returns null when the root is unavailable. The name is the app key plus .log, so key abc
     * gives abc.log; string concatenation turns a null key into null.log.
     */
    @Nullable
    public FileHelper getLogFile() {
        String rootDir = GidConstants.StoragePaths.getGidDir();
        if (rootDir == null) {
            return null;
        }
        return new FileHelper(new File(rootDir), config.appKey + ".log");
    }

    /**
     * Follows the same rule as getLogFile, with the .mo suffix.
     */
    @Nullable
    public FileHelper getMoFile() {
        String rootDir = GidConstants.StoragePaths.getGidDir();
        if (rootDir == null) {
            return null;
        }
        return new FileHelper(new File(rootDir), config.appKey + ".mo");
    }

    public ChannelProvider getDeviceInfo() {
        return deviceInfo;
    }

    public Providers.InfoProvider getInfoProvider() {

        return GidHelper.getCallback();
    }

    public boolean isGdprAllowed() {
        return gdprAllowed;
    }

    public boolean isEnabled() {
        return config.enabled;
    }

    /**
     * Does nothing before any context is built. Otherwise it sets the flag on the most recently
     * built context.
     */
    public static void setEnabled(boolean enabled) {
        GidContext gidContext = getInstance();
        if (gidContext != null) {
            gidContext.config.enabled = enabled;
        }
    }

    public void enableSwitchers(boolean applyAllProcesses, Switcher... switchers) {
        this.switchers.disableAsync(applyAllProcesses, switchers);
    }

    public void disableSwitchers(boolean applyAllProcesses, Switcher... switchers) {
        this.switchers.enableAsync(applyAllProcesses, switchers);
    }

    /**
     * Switchers marked as cloud-control-only always read as off here, whatever their stored state.
     */
    public boolean isSwitchOn(Switcher switcher) {
        return !switcher.isCloudControlOnly() && switchers.isEnabled(switcher);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when a caller-supplied flag array is shorter than the
     * enum.
     */
    public boolean isPrivacyControlEnabled(PrivacyControl control) {
        return privacyControls[control.ordinal()];
    }

    public void setAllPrivacyControls(boolean enabled) {
        Arrays.fill(privacyControls, enabled);
    }

    public void setPrivacyControl(PrivacyControl control, boolean enabled) {
        privacyControls[control.ordinal()] = enabled;
    }

    /**
     * The order is fixed: config first, then storage, then switchers.
     */
    @Override
    public void initialize() {
        config.initialize();
        storage.initialize();
        switchers.initialize();
    }

    @Override
    public boolean isInitialized() {
        return config.isInitialized() && storage.isInitialized() && switchers.isInitialized();
    }

    @NonNull
    public StorageManager getStorage() {
        return storage;
    }

    public LifecycleCallback<TaskWrapper<IntValue>> getCallbacks() {
        return dataStore;
    }

    /**
     * Values used by the identifier client. Fields start null, zero or false until initialize or
     * loadTestConfig fills them, except enabled, which starts true.
     */
    private class GidConfig implements Initializable {

        private String appKey;
        private String rsaKey;
        private short etVersion;
        private String refreshUrl;
        private int timeout;
        private boolean refreshForced;
        private boolean enabled = true;
        private String mode = null;

        /**
         * Ready only with a non-empty app key, a non-empty RSA key and a positive version. Timeout
         * and refresh URL are not checked.
         */
        @Override
        public boolean isInitialized() {
            return !TextUtils.isEmpty(appKey) &&
                    !TextUtils.isEmpty(rsaKey) &&
                    etVersion > 0;
        }

        /**
         * When the test config's gid_mode is internal_test, every value comes from that config,
         * with the same parse rules as loadTestConfig. Otherwise the keys and version come from
         * app resources, and the URL comes from the channel provider, or is empty without one. In
         * that case timeout and refreshForced keep their current values.
         */
        @Override
        public void initialize() {
            Resources resources;
            Map<String, String> testConfig = TestConfigLoader.load();
            Logger2.info(TAG, "testConfig size: "
                    + (testConfig == null ? 0 : testConfig.size()));
            mode = testConfig == null
                    ? null
                    : testConfig.get("gid_mode");

            if ("internal_test".equals(mode)) {
                appKey = testConfig.get("gid_app_key");
                rsaKey = testConfig.get("gid_rsa_key");
                etVersion = Short.parseShort(testConfig.get("gid_et_version"));
                refreshUrl = testConfig.get("gid_url_gid_refresh");
                try {
                    timeout = Integer.valueOf(testConfig.get("gid_time_out"));
                    refreshForced = Boolean.valueOf(testConfig.get("gid_refresh_force"));
                } catch (Exception e) {
                    Logger2.error(TAG, e.toString());
                }
            } else {
                resources = context.getResources();
                appKey = resources.getString(R.string.gid_app_key);
                rsaKey = resources.getString(R.string.gid_rsa_key);
                etVersion = (short) resources.getInteger(R.integer.gid_et_version);
                refreshUrl = deviceInfo != null ? deviceInfo.getRefreshUrl() : "";
            }
            // Logs the app key, and the mode as well when one is set.
            Logger2.warnf(TAG, "Start with AppKey: %s%s", appKey, mode != null
                    ? " in mode " + mode
                    : "");
        }
    }
}
