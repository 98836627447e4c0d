/*
 * Builds and publishes one analytics context that the SDK reads its keys, endpoints, file
 * locations, flags and collaborators from. Builder gathers the caller's pieces, and build()
 * constructs the context. It then stores the context in a ProviderHolder shared with
 * EventContentProvider and starts a named thread that runs an InitializeRunnable wrapping the
 * context and a startup task. Config resolves keys and URLs from an options map in internal_test
 * mode, and from app resources otherwise. isInitialized() is true only when Config, ServiceManager
 * and CloudSwitcherManager all report ready. Dispatcher groups observer lists for lifecycle,
 * upload, session and switcher status events, and is created lazily.
 */
package com.renvozo.library.analytics.sdk.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.R;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.file.FileHelper;
import com.renvozo.library.analytics.sdk.impl.DataSenderImpl;
import com.renvozo.library.analytics.sdk.impl.StorageImpl;
import com.renvozo.library.analytics.sdk.lifecycle.ActivityCallbacksFactory;
import com.renvozo.library.analytics.sdk.log.Logger;
import com.renvozo.library.analytics.sdk.observer.DefaultObserverList;
import com.renvozo.library.analytics.sdk.observer.Event;
import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverBinder;
import com.renvozo.library.analytics.sdk.observer.ObserverList;
import com.renvozo.library.analytics.sdk.observer.SessionObserver;
import com.renvozo.library.analytics.sdk.observer.UploadObserver;
import com.renvozo.library.analytics.sdk.observer.activity.ActivityInfo;
import com.renvozo.library.analytics.sdk.provider.ActivityObserver;
import com.renvozo.library.analytics.sdk.provider.Callbacks.DataCallback;
import com.renvozo.library.analytics.sdk.provider.Callbacks.PageReporter;
import com.renvozo.library.analytics.sdk.provider.DataSender;
import com.renvozo.library.analytics.sdk.provider.ListenerList;
import com.renvozo.library.analytics.sdk.provider.SettingsProvider;
import com.renvozo.library.analytics.sdk.provider.Storage;
import com.renvozo.library.analytics.sdk.provider.StorageFactory;
import com.renvozo.library.analytics.sdk.service.ServiceManager;
import com.renvozo.library.analytics.thread.InitializeRunnable;
import com.renvozo.library.analytics.thread.Initializable;
import com.renvozo.library.gdprsdk.GDPRManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据上下文环境
 */
public class AnalyticsContext implements Initializable {
    /**
     * Tag used by Config when it logs the resolved app key at startup.
     */
    private static final String LOG_TAG = "TeemoContext";

    /**
     * Shared with EventContentProvider; volatile so a holder published by createAndStart on one
     * thread is seen by getInstance on others. getInstance falls back to the provider's holder
     * while this is still null.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ProviderHolder sInstance;

    /**
     * Registered per method name through registerCallHandler and invoked by dispatchCall; the
     * returned Bundle goes back to the caller unchanged and may be null.
     */
    public interface CallHandler {
        Bundle handleCall(AnalyticsContext analyticsContext, @NonNull String method, @Nullable String arg, @Nullable Bundle extra);
    }

    /**
     * 数据上下文环境配置类
     */
    private class Config implements Initializable {
        /**
         * These fields stay null or zero until initialize() runs, so isInitialized() reports false
         * before then.
         */
        private String appKey;
        private String appPassword;
        private String rsaKey;
        /**
         * Must end up greater than zero for isInitialized() to pass.
         */
        private short etVersion;
        /**
         * Stays 0 when no AES version is supplied by options or resources.
         */
        private byte abAesVersion;
        private final Map<String, String> options;
        /**
         * Read from the "teemo_mode" option and left null when no options map was given;
         * isImmediateDebug and isInternalTest compare against it.
         */
        private String mode = null;
        /**
         * Overwritten in the outer constructor with Builder.cloudEnabled and later by
         * setTrackingEnabled; isTrackingEnabled returns it.
         */
        private boolean debugFlag = true;
        private String gidRefreshUrl;
        private String uploadUrl;
        /**
         * The cloud and emergency control URLs are format templates whose %s is filled with the
         * app key by the outer getters.
         */
        private String cloudControlUrl;
        private String emergencyControlUrl;
        private String abUrl;
        private String abAesKey;

        /**
         * options may be null; it is kept as given and only read in initialize().
         */
        Config(Map<String, String> options) {
            this.options = options;
        }

        @Override
        public boolean isInitialized() {
            // All four checks must pass; for example app key "a", password "b", RSA key "c" with
            // etVersion 0 still yields false.
            return !(TextUtils.isEmpty(appKey) ||
                    TextUtils.isEmpty(appPassword) ||
                    TextUtils.isEmpty(rsaKey) ||
                    etVersion <= 0);
        }

        @Override
        public void initialize() {
            // A null options map gives a null mode, which sends initialization down the resources
            // branch.
            mode = options == null ? null : options.get("teemo_mode");
            // Only internal_test reads everything from options; any other mode, including
            // immediate_debug, falls through to resources.
            if ("internal_test".equals(mode)) {
                // 非正式版手动配置模式
                appKey = options.get("teemo_app_key");
                appPassword = options.get("teemo_app_password");
                rsaKey = options.get("teemo_rsa_key");
                // A missing or non-numeric "teemo_et_version" makes parseShort throw
                // NumberFormatException, leaving every URL below unset.
                etVersion = Short.parseShort(options.get("teemo_et_version"));
                gidRefreshUrl = options.get("teemo_url_gid_refresh");
                uploadUrl = options.get("teemo_url_upload");
                cloudControlUrl = options.get("teemo_url_cloud_control");
                emergencyControlUrl = options.get("teemo_url_emergency_cloud_control");
                abUrl = options.get("teemo_url_ab");
                abAesKey = options.get("teemo_ab_aes_key");
                String aesVersion = options.get("teemo_ab_aes_version");
                // Parsed only when present and non-empty, so an absent option keeps abAesVersion
                // at 0.
                if (aesVersion != null && aesVersion.length() > 0) {
                    abAesVersion = Byte.parseByte(aesVersion);
                }
            } else {
                // 正式版配置模式
                Resources resources = context.getResources();
                appKey = resources.getString(R.string.teemo_app_key);
                appPassword = resources.getString(R.string.teemo_app_password);
                rsaKey = resources.getString(R.string.teemo_rsa_key);
                // The resource integer is narrowed to short, so a value outside the short range
                // wraps.
                etVersion = (short) resources.getInteger(R.integer.teemo_et_version);

                // In this branch every endpoint is fixed; the two control URLs keep a %s
                // placeholder for the app key.
                gidRefreshUrl = "https://gid.stats.example/refresh_gid";
                uploadUrl = "https://collect.stats.example/plain";
                cloudControlUrl = "https://collect.stats.example/control?app_key=%s";
                emergencyControlUrl = "https://collect.stats.example/urgent_control?app_key=%s";
                abUrl = "https://abtest.stats.example/ab_allot";
                // Both AES values are optional; if the key resolves but the version lookup throws,
                // abAesKey is set and abAesVersion keeps its earlier value.
                try {
                    abAesKey = resources.getString(R.string.teemo_ab_aes_key);
                    abAesVersion = (byte) resources.getInteger(R.integer.teemo_ab_aes_version);
                } catch (Exception e) {
                    // teemo_ab_aes_key 与 teemo_ab_aes_version 可以不配置
                }
            }
            // The mode suffix is added only when a mode was set, for example " in mode
            // internal_test".
            Logger.log(LOG_TAG, "Start with AppKey: %s%s", appKey, mode == null ? "" : " in mode " + mode);
        }
    }

    /**
     * 初始化监听
     */
    public interface StartupListener {
        /**
         * Called on the init thread before the dispatcher is created, so session observers it adds
         * still receive the process-start event.
         */
        void onStartup(AnalyticsContext context);
    }

    /**
     * Counts toward isInitialized(), answers non-cloud-only switcher queries, and receives the
     * dispatcher's status listener list at startup.
     */
    private final CloudSwitcherManager eventCenter;
    private final Context context;
    private final Config config;
    /**
     * Computed once in the constructor from GDPRManager; later changes are not picked up by this
     * instance.
     */
    private final boolean gdprAllowed;

    private final boolean debugEnabled;
    private final ServiceManager serviceManager;
    private final PageReporter pageReporter;
    private final DataCallback dataCallback;
    /**
     * StorageImpl backed by serviceManager; isSwitcherEnabled reads the cloud-only APP_LIST and
     * LOCATION switches from it.
     */
    private final Storage storageSupplier;
    private final ActivityObserver<Activity, ActivityInfo> activityObserver;
    private final ActivityObserver<Activity, ActivityInfo> eventReporter;
    private final ListenerList<Event<ActivityInfo>> startListeners;
    private final ListenerList<Event<ActivityInfo>> stopListeners;
    private final StorageFactory storageFactory;
    private final SettingsProvider settingsProvider;
    private final DataSender dataSender;
    private final Application.ActivityLifecycleCallbacks activityCallbacks;
    private final HashMap<String, CallHandler> callHandlers;
    /**
     * Null until getDispatcher() first runs, normally from the startup task on the init thread.
     */
    private Dispatcher dispatcher;

    public static class Dispatcher {

        /**
         * Each list gathers observers of one kind; add methods append a single observer, and bind
         * methods pass the whole list to a binder.
         */
        private final ObserverList<LifecycleObserver> lifecycleListeners = new DefaultObserverList<LifecycleObserver>() {
        };
        private final ObserverList<UploadObserver> uploadListeners = new DefaultObserverList<UploadObserver>() {
        };
        private final ObserverList<SessionObserver> sessionListeners = new DefaultObserverList<SessionObserver>() {
        };
        private final ObserverList<CloudSwitcherManager.SwitcherListener> statusListeners = new DefaultObserverList<CloudSwitcherManager.SwitcherListener>() {
        };

        /**
         * The binder receives the live list itself, so whatever it registers or reads acts on the
         * observers the dispatcher will notify.
         */
        public void bindLifecycleListeners(ObserverBinder<LifecycleObserver> binding) {
            binding.bind(lifecycleListeners);
        }

        public void bindUploadListeners(ObserverBinder<UploadObserver> binding) {
            binding.bind(uploadListeners);
        }

        /**
         * 接受lifecycle事件钩子
         */
        public void addLifecycleEvent(LifecycleObserver listener) {
            lifecycleListeners.add(listener);
        }

        /**
         * 接受上传事件钩子
         */
        public void addUploadEvent(UploadObserver listener) {
            uploadListeners.add(listener);
        }

        /**
         * 接受session事件钩子
         */
        public void addSessionEvent(SessionObserver listener) {
            sessionListeners.add(listener);
        }

        /**
         * 接受status事件钩子
         */
        public void addStatusEvent(CloudSwitcherManager.SwitcherListener listener) {
            statusListeners.add(listener);
        }

        /**
         * Does nothing without session observers; otherwise wraps the current process id as text,
         * for example pid 4321 becomes "4321", and delivers it through the notifier.
         */
        private void reportProcessStart() {
            if (sessionListeners.size() > 0) {
                Event<String> pidEvent = new Event<>(String.valueOf(android.os.Process.myPid()));
                sessionListeners.notifier().onDataReady(pidEvent);
            }
        }

    }

    /**
     * DataSenderImpl, StorageImpl and CloudSwitcherManager all take serviceManager, so it is
     * created before them. Callbacks are built last from a context whose fields are already set.
     */
    private AnalyticsContext(Builder builder) {
        this.context = builder.context;
        this.gdprAllowed = GDPRManager.isGDPR(context);
        this.debugEnabled = builder.debugEnabled;
        this.config = new Config(builder.options);
        // Replaces Config's default debugFlag with the builder's cloudEnabled value, which itself
        // defaults to true.
        this.config.debugFlag = builder.cloudEnabled;
        this.serviceManager = new ServiceManager(this);
        this.pageReporter = builder.pageReporter;
        this.dataCallback = builder.dataCallback;
        this.activityObserver = builder.activityObserver;
        this.eventReporter = builder.eventReporter;
        this.startListeners = builder.startListeners;
        this.stopListeners = builder.stopListeners;
        this.storageFactory = builder.storageFactory;
        this.settingsProvider = builder.settingsProvider;
        this.dataSender = new DataSenderImpl(serviceManager);
        this.storageSupplier = new StorageImpl(serviceManager);
        eventCenter = new CloudSwitcherManager(serviceManager, builder.logEnabled);
        activityCallbacks = ActivityCallbacksFactory.create(this);
        callHandlers = new HashMap<>();
    }

    /**
     * 获取数据上下文环境用法
     */
    public static AnalyticsContext getInstance() {
        // Adopts the content provider's holder only when nothing was published yet; returns null
        // if neither exists or the holder has no provider.
        if (sInstance == null && EventContentProvider.instance != null) {
            sInstance = EventContentProvider.instance.holder;
        }
        return sInstance == null ? null : sInstance.getProvider();
    }

    /**
     * 得到应用的AppKey
     */
    public String getAppKey() {
        return config.appKey;
    }

    /**
     * 得到RSA key
     */
    public String getRsaKey() {
        return config.rsaKey;
    }

    /**
     * 得到上传地址
     */
    public String getUploadUrl() {
        return config.uploadUrl;
    }

    /**
     * 得到ab aes key
     */
    public String getAbAesKey() {
        return config.abAesKey;
    }

    /**
     * 得到ab aes version
     */
    public byte getAbAesVersion() {
        return config.abAesVersion;
    }

    /**
     * 得到AB测试分配地址
     */
    public String getAbUrl() {
        return config.abUrl;
    }

    /**
     * 得到云控地址
     */
    public String getControlUrl() {
        // Fills the app key into the template; with template "a=%s" and key "k1" this gives
        // "a=k1", and a null or empty template gives "".
        return config.cloudControlUrl != null && config.cloudControlUrl.length() != 0 ?
                String.format(config.cloudControlUrl, getAppKey()) : "";
    }

    /**
     * 得到紧急控制地址
     */
    public String getEmergencyControlUrl() {
        // Same formatting as getControlUrl, applied to the emergency control template.
        return config.emergencyControlUrl != null && config.emergencyControlUrl.length() != 0 ?
                String.format(config.emergencyControlUrl, getAppKey()) : "";
    }

    /**
     * 得到GID刷新地址
     */
    public String getGidRefreshUrl() {
        return config.gidRefreshUrl;
    }

    /**
     * 得到应用密码
     */
    public String getAppPassword() {
        return config.appPassword;
    }

    /**
     * 得到API schema version
     */
    public byte getSchemaVersion() {
        // The schema version is the fixed value 5 and does not depend on Config.
        return 5;
    }

    /**
     * 得到ET Version
     */
    public short getEtVersion() {
        return config.etVersion;
    }

    /**
     * 得到Activity Observer
     */
    public ActivityObserver<Activity, ActivityInfo> getActivityObserver() {
        return activityObserver;
    }

    public ActivityObserver<Activity, ActivityInfo> getEventReporter() {
        return eventReporter;
    }

    /**
     * 得到Activity开始监听列表
     */
    public ListenerList<Event<ActivityInfo>> getStartListeners() {
        return startListeners;
    }

    /**
     * 得到Activity停止监听列表
     */
    public ListenerList<Event<ActivityInfo>> getStopListeners() {
        return stopListeners;
    }

    /**
     * 得到日志文件
     */
    @Nullable
    public FileHelper getLogFile() {
        // teemoDir is null until storage paths are set, in which case no file is returned;
        // otherwise the name is the app key plus ".log", which becomes "null.log" if the key is
        // still unset.
        String path = TeemoConfig.StoragePaths.teemoDir;
        if (path == null) {
            return null;
        } else {
            return new FileHelper(new File(path), config.appKey + ".log");
        }
    }

    /**
     * 得到SharePrefs文件
     */
    @Nullable
    public FileHelper getSharePrefsFile() {
        String path = TeemoConfig.StoragePaths.teemoDir;
        if (path == null) {
            return null;
        } else {
            // Unlike the log and data files, this name does not depend on the app key.
            return new FileHelper(new File(path), "SharePrefs.mo");
        }
    }

    /**
     * 得到设置变量的路径
     */
    @NonNull
    public FileHelper getPrefsFile() {
        // getDir creates the private directory when absent, which is why this method never returns
        // null, unlike the teemoDir-based files.
        File root = context.getDir(TeemoConfig.SDK_DIR_NAME, Context.MODE_PRIVATE);
        return new FileHelper(root, "TeemoPrefs.mo");
    }

    /**
     * Return a file to store general data.
     */
    @Nullable
    public FileHelper getDataFile() {
        String path = TeemoConfig.StoragePaths.teemoDir;
        if (path == null) {
            return null;
        } else {
            // Named after the app key with ".mo", so two app keys sharing teemoDir get separate
            // data files.
            return new FileHelper(new File(path), config.appKey + ".mo");
        }
    }

    /**
     * 得到服务管理器
     */
    @NonNull
    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    /**
     * 得到SDK上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 得到存储接口
     */
    public Storage getStorage() {
        return storageSupplier;
    }

    /**
     * 得到数据上传的实现
     */
    public DataSender getDataSender() {
        return dataSender;
    }

    /**
     * 得到一些用户相关的参数
     */
    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    /**
     * 得到生命周期的状态改变回调
     */
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return activityCallbacks;
    }

    /**
     * 得到页面收集接口
     */
    public PageReporter getPageReporter() {
        return pageReporter;
    }

    /**
     * 得到数据回调
     */
    @Nullable
    public DataCallback getDataCallback() {
        return dataCallback;
    }

    /**
     * 得到工厂类
     */
    public StorageFactory getStorageFactory() {
        return storageFactory;
    }

    /**
     * 是否启用数据收集
     */
    public boolean isTrackingEnabled() {
        // Starts as Builder.cloudEnabled and can be flipped at runtime through the static
        // setTrackingEnabled.
        return config.debugFlag;
    }

    /**
     * 是否立即上传
     */
    public boolean isImmediateDebug() {
        // mode is only read from options, so this is false whenever the context was configured
        // from resources without a "teemo_mode" option.
        return "immediate_debug".equals(config.mode);
    }

    /**
     * 是否内网测试
     */
    public boolean isInternalTest() {
        return "internal_test".equals(config.mode);
    }

    /**
     * 是否禁用用户数据收集
     */
    public boolean isCloudDisabled() {
        // Always false regardless of configuration.
        return false;
    }

    /**
     * 是否调式打开
     */
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 国外是否屏蔽上传数据
     */
    public boolean isGdprAllowed() {
        return gdprAllowed;
    }

    /**
     * 是否已初始化
     */
    @Override
    public boolean isInitialized() {
        // Short-circuits in order, so ServiceManager and CloudSwitcherManager are not queried
        // while Config is incomplete.
        return config.isInitialized() && serviceManager.isInitialized() && eventCenter.isInitialized();
    }

    /**
     * 禁用或启动收集用户数据
     */
    public static void setTrackingEnabled(boolean enabled) {
        // Silently does nothing if no context has been published yet.
        final AnalyticsContext context = getInstance();
        if (context != null) {
            context.config.debugFlag = enabled;
        }
    }

    @Override
    public void initialize() {
        // Config must resolve first, since the key checks in isInitialized() depend on it.
        config.initialize();
        serviceManager.initialize();
        eventCenter.initialize();
    }

    /**
     * 开关是否打开，仅云控的开关从存储读取
     */
    public boolean isSwitcherEnabled(Switcher switcher) {
        // Switchers that are not cloud-only go to eventCenter; among cloud-only ones only APP_LIST
        // and LOCATION read storage, and any other yields false.
        if (!switcher.isCloudControlOnly()) {
            return eventCenter.isSwitcherEnabled(switcher);
        } else if (switcher == Switcher.APP_LIST) {
            return getStorage().isAppListEnabled();
        } else if (switcher == Switcher.LOCATION) {
            return getStorage().isLocationEnabled();
        }
        return false;
    }

    /**
     * 禁用或启动收集用户数据
     */
    public void setLocalSwitchers(boolean enabled, Switcher... switchers) {
        // Forwards the flag and switchers to CloudSwitcherManager.scheduleEnable.
        eventCenter.scheduleEnable(enabled, switchers);
    }

    /**
     * 根据云境控制状态改变
     */
    public void setSwitchers(boolean enabled, Switcher... switchers) {
        // Forwards the flag and switchers to CloudSwitcherManager.scheduleDisable.
        eventCenter.scheduleDisable(enabled, switchers);
    }

    @MainThread
    public void registerCallHandler(String method, CallHandler handler) {
        // Registering the same method again replaces the earlier handler.
        callHandlers.put(method, handler);
    }

    @MainThread
    public Bundle dispatchCall(AnalyticsContext context, @NonNull String method, @Nullable String arg, @Nullable Bundle extra) {
        CallHandler callHandler = callHandlers.get(method);
        // An unregistered method returns null instead of throwing.
        return callHandler == null ? null : callHandler.handleCall(context, method, arg, extra);
    }

    @WorkerThread
    public Dispatcher getDispatcher() {
        // Lazily created on first call; later calls return the same instance.
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
        }
        return dispatcher;
    }

    /**
     * {@link AnalyticsContext} 初始化构造器
     */
    public static class Builder {
        /**
         * Fields are package-private so the AnalyticsContext constructor copies them directly.
         */
        final Context context;
        final ProviderHolder holder;
        ActivityObserver<Activity, ActivityInfo> activityObserver;
        ActivityObserver<Activity, ActivityInfo> eventReporter;
        ListenerList<Event<ActivityInfo>> startListeners;
        ListenerList<Event<ActivityInfo>> stopListeners;
        PageReporter pageReporter;
        @Nullable
        DataCallback dataCallback;
        StorageFactory storageFactory;
        SettingsProvider settingsProvider;
        /**
         * debugEnabled defaults to false, while logEnabled and cloudEnabled default to true.
         */
        boolean debugEnabled;
        boolean logEnabled = true;
        boolean cloudEnabled = true;
        StartupListener startupListener;
        Map<String, String> options;

        /**
         * holder must be non-null because createAndStart calls setProvider on it.
         */
        public Builder(Context context, @NonNull ProviderHolder holder) {
            this.context = context;
            this.holder = holder;
        }

        /**
         * 设置应用的生命周期
         */
        public Builder withActivityObserver(ActivityObserver<Activity, ActivityInfo> observer) {
            this.activityObserver = observer;
            return this;
        }

        public Builder withEventReporter(ActivityObserver<Activity, ActivityInfo> reporter) {
            this.eventReporter = reporter;
            return this;
        }

        /**
         * 设置开启Activity生命周期的监听
         */
        public Builder withStartListeners(ListenerList<Event<ActivityInfo>> startListeners) {
            this.startListeners = startListeners;
            return this;
        }

        /**
         * 是否开启调式模式
         */
        public Builder withDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        /**
         * 设置关闭Activity生命周期的监听
         */
        public Builder withStopListeners(ListenerList<Event<ActivityInfo>> stopListeners) {
            this.stopListeners = stopListeners;
            return this;
        }

        /**
         * 设置是否启用数据收集
         */
        public Builder withCloudEnabled(boolean enabled) {
            this.cloudEnabled = enabled;
            return this;
        }

        /**
         * 设置页面读取接口
         */
        public Builder withPageReporter(PageReporter reporter) {
            this.pageReporter = reporter;
            return this;
        }

        /**
         * 设置数据回调
         */
        public Builder withDataCallback(@Nullable DataCallback dataCallback) {
            this.dataCallback = dataCallback;
            return this;
        }

        /**
         * 设置存储工厂
         */
        public Builder withStorageFactory(StorageFactory storageFactory) {
            this.storageFactory = storageFactory;
            return this;
        }

        /**
         * 设置回调
         */
        public Builder withSettingsProvider(SettingsProvider provider) {
            this.settingsProvider = provider;
            return this;
        }

        /**
         * 设置初始化监听
         */
        public Builder withStartupListener(StartupListener listener) {
            this.startupListener = listener;
            return this;
        }

        /**
         * 设置配置参数
         */
        public Builder withOptions(Map<String, String> options) {
            this.options = options;
            return this;
        }

        /**
         * 是否允许日志开启
         */
        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /**
         * 创建并开启
         */
        public AnalyticsContext build() {
            // Returns right after starting the init thread, so the context may not report
            // initialized yet.
            final AnalyticsContext context = createAndStart(this);
            return context;
        }
    }

    private static AnalyticsContext createAndStart(final Builder builder) {
        final AnalyticsContext analytics = new AnalyticsContext(builder);
        // Publishes the holder before the init thread starts, so getInstance() already works
        // inside the startup listener.
        AnalyticsContext.sInstance = builder.holder;
        AnalyticsContext.sInstance.setProvider(analytics);
        // If the content provider exists already, it is pointed at the same holder so both paths
        // resolve this context.
        if (EventContentProvider.instance != null) {
            EventContentProvider.instance.holder = AnalyticsContext.sInstance;
        }

        Runnable initTask = new Runnable() {
            @Override
            public void run() {
                // Order matters: the startup listener runs first, then the dispatcher is created,
                // status listeners are attached, and the process start is reported last.
                if (builder.startupListener != null) {
                    builder.startupListener.onStartup(analytics);
                }

                Dispatcher dispatcher = analytics.getDispatcher();

                // CloudSwitcherManager will notify switcher status through the dispatcher's status
                // list, including observers added later with addStatusEvent.
                analytics.eventCenter.setListenerHolder(dispatcher.statusListeners);

                // 通知session监听当前进程已启动
                dispatcher.reportProcessStart();
            }
        };
        // The runnable receives both the context and the startup task.
        InitializeRunnable initRunnable = new InitializeRunnable(analytics, initTask);
        // Startup work runs on its own named thread, off the caller's thread.
        new Thread(initRunnable, "MtAnalytics-init").start();
        return analytics;
    }
}
