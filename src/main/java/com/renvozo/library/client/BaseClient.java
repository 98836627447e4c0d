/*
 * Sets up and serves the one analytics client per process. The constructor claims the static
 * holder, reads an optional debug XML config, builds the shared AnalyticsContext with its
 * listeners and reporters, then hooks activity callbacks and the process-wide uncaught handler.
 * Most setters write named params into EventDatabase through core's context. Tracking and listener
 * calls go to the object returned by core.getStorageFactory(). Subclasses supply configure,
 * onCoreAttached and isMainProcess: configure runs just before the context is built, and
 * onCoreAttached right after.
 */
package com.renvozo.library.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Xml;

import com.renvozo.library.analytics.core.provider.ActivityTaskContract;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.content.TeemoConfig;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.db.EventDatabase;
import com.renvozo.library.analytics.sdk.impl.StorageFactoryImpl;
import com.renvozo.library.client.api.Client;
import com.renvozo.library.client.api.UncaughtHandler;
import com.renvozo.library.gid.GidHelper;
import com.renvozo.library.lifecycle.ActivityEventReporter;
import com.renvozo.library.lifecycle.ActivityPageResolver;
import com.renvozo.library.lifecycle.ActivityPageTracker;
import com.renvozo.library.client.support.data.event.BaseEvent;
import com.renvozo.library.client.support.dispatch.EventDispatcher;
import com.renvozo.library.client.support.dispatch.ListenerRegistry;
import com.renvozo.library.client.support.dispatch.Skip;
import com.renvozo.library.client.support.dispatch.Storage;
import com.renvozo.library.analytics.event.GeoPoint;
import com.renvozo.library.client.support.io.IoUtils;
import com.renvozo.library.client.support.lifecycle.AppStartListener;
import com.renvozo.library.client.support.lifecycle.AppStopListener;
import com.renvozo.library.client.support.log.Logger;
import com.renvozo.library.analytics.thread.AnalyticsExecutor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("all")
abstract class BaseClient implements Client, AnalyticsContext.StartupListener {
    /**
     * Thrown by getInstance when neither this process nor EventContentProvider has a holder with a
     * client.
     */
    private static final String INIT_REQUIRED_MESSAGE = "Please, initialize Teemo by calling 'Teemo.setup(Application).start()' before this invocation!";
    /**
     * Shared by all instances. Once it holds a non-null client, any further construction throws.
     */
    private static volatile ClientHolder holder;

    /**
     * Assigned once in the constructor; every public method reads its context and providers from
     * it.
     */
    final AnalyticsContext core;

    BaseClient(AnalyticsSdk.Builder builder) {
        // A holder left with a null client is replaced, so setup only fails when a client is
        // already registered. builder.dispatcher serves both as this holder and as the context's
        // second builder argument.
        if (holder == null || holder.getClient() == null) {
            holder = builder.dispatcher;
            holder.setClient(this);
        } else {
            throw new UnsupportedOperationException("Teemo should be initialized for once only.");
        }
        // Log levels are set before any other setup step.
        Logger.setLevels(builder.consoleLevel.value, builder.fileLevel.value);
        // Null when there is no config file or parsing fails; passed unchanged to withOptions.
        Map<String, String> map = loadConfig(builder);
        AnalyticsContext.Builder contextBuilder = new AnalyticsContext.Builder(builder.application, builder.dispatcher)
                .withOptions(map)
                .withLogEnabled(builder.debugEnabled)
                .withStartupListener(this)
                .withSettingsProvider(GidHelper.getProvider())
                .withDataCallback(createSession(builder.deviceCallback))
                .withStorageFactory(new StorageFactoryImpl())
                .withStopListeners(new AppStopListener())
                .withStartListeners(new AppStartListener())
                .withPageReporter(new ActivityPageResolver(builder.logLevel))
                .withEventReporter(new ActivityEventReporter())
                .withActivityObserver(new ActivityPageTracker())
                .withCloudEnabled(builder.sendEnabled);

        // The subclass hook sees the builder with every default above already set, and may add to
        // it before build() freezes it.
        configure(contextBuilder);
        core = contextBuilder.build();
        onCoreAttached(core);
        // Extra params are written only from the main process. Other processes skip them even when
        // the builder supplies some.
        if (builder.extraParams != null && isMainProcess()) {
            setExtraParams(builder.extraParams);
        }
        // The callbacks come from the built core, so registration has to wait until after build().
        builder.application.registerActivityLifecycleCallbacks(core.getActivityLifecycleCallbacks());
        // Does nothing in this class unless a subclass overrides setDataListener.
        this.setDataListener(builder.sessionListener);
        // Replaces the default handler for every thread in the process, each time a client is
        // constructed.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
    }


    /**
     * Never returns null; it throws instead. The provider fallback lets other processes reach the
     * client without running the constructor.
     */
    static final Client getInstance() {
        // 当前进程未初始化时，从EventContentProvider的静态实例中获取
        if (holder == null && EventContentProvider.instance != null) {
            holder = (ClientHolder) EventContentProvider.instance.holder;
        }
        // The provider fallback can still leave the holder null or client-less, so the check runs
        // after it.
        if (holder == null || holder.getClient() == null) {
            throw new UnsupportedOperationException(INIT_REQUIRED_MESSAGE);
        }
        return holder.getClient();
    }

    @Override
    public boolean isEnabled(Switcher switcher) {
        return core.isSwitcherEnabled(switcher);
    }

    @Override
    public String getDeviceId() {
        // Asks the settings provider for this process's data, passing whether this is the main
        // process, and returns its id.
        return core.getSettingsProvider().provide(core, isMainProcess()).getId();
    }

    @Override
    public void reset() {
        // Delegates to UncaughtHandler.reset with a null second argument.
        UncaughtHandler.reset(core, null);
    }

    /**
     * 设置实验代码.
     */
    @Override
    @Deprecated
    public void setAbCode(String value) {
        // Stored under the key "ab", beside "uid", "channel", "ads" and "location" from the other
        // setters.
        EventDatabase.putParam(core.getContext(), "ab", value);
    }

    /**
     * 获取最新的会话标示号
     *
     * @return 最新的会话标示号
     */
    @Override
    public int getSessionNumber() {
        // Reads the status field of the same provided object whose id getDeviceId returns.
        return core.getSettingsProvider().provide(core, isMainProcess()).getStatus();
    }

    /**
     * 设置用户id
     *
     * @param uid
     */
    @Override
    public void setUid(String uid) {
        EventDatabase.putParam(core.getContext(), "uid", uid);
    }

    /**
     * 设置应用市场
     *
     * @param channel
     */
    @Override
    public void setChannel(String channel) {
        EventDatabase.putParam(core.getContext(), "channel", channel);
    }


    /**
     * 设置广告相关描述
     *
     * @param ads 广告描述
     */
    @Override
    public void setAds(String ads) {
        EventDatabase.putParam(core.getContext(), "ads", ads);
        // The same ads string is also handed to GidHelper as the custom gid.
        GidHelper.setCustomGid(ads);
    }

    /**
     * 更改/新增 自定义事件
     *
     * @param event 事件名称
     * @param extra 额外的参数
     */
    @Override
    public void updateEvent(String event, BaseEvent.Param... extra) {
        // The storage factory serves here as an EventDispatcher, and in addEventListener as a
        // ListenerRegistry. A null factory makes the call return silently.
        EventDispatcher dispatcher = core.getStorageFactory();
        if (dispatcher == null) {
            return;
        }
        dispatcher.updateEvent(event, extra);
    }

    /**
     * 预设置系统事件参数
     *
     * @param eventId 系统事件Id
     * @param extra   额外的参数
     */
    @Override
    public void presetAutoEventParams(final String eventId, final BaseEvent.Param... extra) {
        // Null or empty extras, and any event id other than app_start or app_end, make this a
        // no-op.
        if (extra == null || extra.length == 0) {
            return;
        }
        if ("app_start".equals(eventId) || "app_end".equals(eventId)) {
            // The write is posted to AnalyticsExecutor, so this method returns before the params
            // are stored.
            AnalyticsExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // For example, pid 1234 and app_start give the "setAutoEventParams" content
                    // URI with key=1234:0 and event=app_start.
                    Uri uri = Uri.parse(ActivityTaskContract.buildContentUri(AnalyticsContext.getInstance().getContext(), "setAutoEventParams")).buildUpon()
                            .appendQueryParameter("key", Process.myPid() + ":0")
                            .appendQueryParameter("event", eventId)
                            .build();

                    ContentValues cv = new ContentValues();
                    // Params that are null or have an empty key or value are dropped. A repeated
                    // key keeps the last value, because ContentValues.put replaces. If every param
                    // is dropped, an empty set is still inserted.
                    for (BaseEvent.Param p : extra) {
                        if (p != null && !TextUtils.isEmpty(p.key) && !TextUtils.isEmpty(p.value)) {
                            cv.put(p.key, p.value);
                        }
                    }
                    ContentResolver contentResolver = AnalyticsContext.getInstance().getContext().getContentResolver();
                    Uri resultUri = null;
                    // Exceptions are printed and leave resultUri null, so failure only produces
                    // the warning below; the caller is never told.
                    try {
                        resultUri = contentResolver.insert(uri, cv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resultUri == null) {
                        Logger.warn("AbsClient", "presetAutoEventParams failed:" + eventId);
                    }
                }
            });
        }
    }

    /**
     * 设置地理位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    @Override
    public void setLocation(double latitude, double longitude) {
        // GeoPoint.format decides the stored string for the coordinates.
        String value = GeoPoint.format(latitude, longitude);
        EventDatabase.putParam(core.getContext(), "location", value);
    }

    /**
     * Accepts any URI and does nothing with it.
     */
    @Override
    public void handleUri(Uri uri) {

    }

    @Override
    public void setExtraParams(HashMap<String, String> extra) {
        // extra itself must be non-null. Null values become "" and null or empty keys are skipped;
        // for example {"a": null, "": "x"} stores only a="". Everything is written in one
        // putParams call.
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            //Key不能为空值
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            values.put(key, value);
        }
        EventDatabase.putParams(core.getContext(), values);
    }

    @Override
    public void setKeyList(String[] list) {
        // Passes the array straight to EventDatabase.
        EventDatabase.setKeyList(core.getContext(), list);
    }

    /**
     * Empty here; the constructor calls it with builder.sessionListener.
     */
    void setDataListener(DataSink sessionListener) {

    }

    @Override
    public void addEventListener(CustomEvent event) {
        // Same null guard as trackEvent; with no factory the listener is silently not registered.
        ListenerRegistry registry = core.getStorageFactory();
        if (registry == null) {
            return;
        }
        registry.add(event);
    }

    @Override
    public void trackEvent(String event, BaseEvent.Param... extra) {
        EventDispatcher dispatcher = core.getStorageFactory();
        if (dispatcher == null) {
            return;
        }
        dispatcher.trackEvent(event, extra);
    }

    @Skip
    Storage.Session createSession(@Nullable ValueListener listener) {
        return null;
    }

    @Skip
    @Override
    public void onEvent(String event, String extra, String timeMillis, String timeNano) {
    }

    @Skip
    @Override
    public void onSwitchersChanged(boolean currentProcess, Switcher... list) {
    }

    @Skip
    @Override
    public void onSwitchersUpdated(boolean currentModule, Switcher... list) {
    }

    /**
     * BaseClient registered itself as the startup listener in its constructor, so this runs for
     * startup but has no effect here.
     */
    @Override
    public void onStartup(AnalyticsContext core) {
        // Do nothing
    }

    /**
     * Called once, from the constructor, before the context exists; core is still unset at this
     * point.
     */
    abstract void configure(AnalyticsContext.Builder builder);

    /**
     * Called right after core is assigned, before extra params, activity callbacks and the
     * uncaught handler are set up.
     */
    abstract void onCoreAttached(AnalyticsContext core);

    /**
     * Chooses the settings data read by getDeviceId and getSessionNumber, and whether the
     * constructor writes extra params.
     */
    protected abstract boolean isMainProcess();

    /**
     * 配置文件存在时才读取并开启调试模式，否则返回null.
     */
    private static Map<String, String> loadConfig(AnalyticsSdk.Builder builder) {
        // Returns null when the root path is null, the file is missing, or parsing fails. The file
        // merely existing turns debugMode on, even if it fails to parse.
        String dir = TeemoConfig.StoragePaths.externalRoot;
        if (dir == null) {
            return null;
        }

        String filePath = dir + File.separator + "AnalyticsConfig.xml";
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        TeemoConfig.debugMode = true;
        BufferedInputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            Map<String, String> map = new HashMap<String, String>(16);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getAttributeCount() > 0) {
                            // Each start tag with attributes maps its first attribute's value to
                            // its text, so <item name="k">v</item> gives k=v. A later duplicate
                            // overwrites an earlier one. A tag with child elements makes nextText
                            // throw, and the whole map becomes null.
                            map.put(parser.getAttributeValue(0), parser.nextText());
                        }
                        break;
                    default:
                        //do nothing.
                }
                type = parser.next();
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both success and failure; inputStream is null here only if
            // opening the file failed.
            IoUtils.close(inputStream);
        }

        return null;
    }
}
