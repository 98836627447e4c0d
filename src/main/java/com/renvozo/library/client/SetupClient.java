/*
 * Client used in the main process. At startup it fills missing device identifiers into the
 * ConfigStore, then registers migration, id-fetching, session-tracking, upload, state, network and
 * sync listeners with the context's dispatcher. Launch-source calls produce a source string and
 * store it through a ContentResolver insert on the analytics executor thread. Records arriving
 * through onDataReceived are decoded and passed to the optional EventRecordListener set by
 * setListener. Session start and end local broadcasts are relayed to a DataSink once
 * setDataListener supplies one.
 */
package com.renvozo.library.client;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.consumer.EventConsumer;
import com.renvozo.library.analytics.consumer.EventUploader;
import com.renvozo.library.analytics.core.provider.ActivityTaskContract;
import com.renvozo.library.analytics.core.provider.AppLaunchCollector;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.client.gid.GidFetcher;
import com.renvozo.library.client.internal.component.NetworkMonitor;
import com.renvozo.library.client.internal.component.SessionTracker;
import com.renvozo.library.client.internal.component.StateReporter;
import com.renvozo.library.client.internal.config.ConfigKey;
import com.renvozo.library.client.internal.config.ConfigStore;
import com.renvozo.library.client.internal.data.Payload;
import com.renvozo.library.client.internal.device.DeviceIdSource;
import com.renvozo.library.client.internal.log.Logger;
import com.renvozo.library.analytics.thread.AnalyticsExecutor;
import com.renvozo.library.client.internal.util.DeviceUtils;
import com.renvozo.library.client.internal.util.StringUtils;
import com.renvozo.library.lifecycle.AppLifecycleMonitor;
import com.renvozo.library.analytics.migrate.MigrationHelper;
import com.renvozo.library.analytics.migrate.MigrationTrigger;
import com.renvozo.library.client.sync.ConfigSyncer;
import com.renvozo.library.client.sync.DataSyncer;

final class SetupClient extends BaseClient implements EventConsumer {

    private static final String TAG = "SetupMainClient";
    /**
     * Created and registered for the first non-null DataSink, then reused for later sinks.
     */
    private SessionReceiver receiver = null;

    /**
     * Set through SetupListenerBridge; while it is null, received records are dropped.
     */
    private EventRecordListener listener;

    SetupClient(AnalyticsSdk.Builder builder) {
        super(builder);
    }

    /**
     * Each identifier is read only when its stored value is empty, so values already saved win
     * over a fresh read; every reader gets "" as its fallback. When isGdprAllowed() returns true,
     * the method returns before reading anything.
     */
    private void fillDeviceIds(AnalyticsContext context) {
        final ConfigStore serviceManager = context.getServiceManager();
        final Context androidContext = context.getContext();
        if (context.isGdprAllowed()) {
            return;
        }
        if (TextUtils.isEmpty(serviceManager.get(ConfigKey.DEVICE_ID))) {
            serviceManager.set(ConfigKey.DEVICE_ID, DeviceUtils.ImeiReader.readDeviceId(androidContext, ""));
        }
        if (TextUtils.isEmpty(serviceManager.get(ConfigKey.IMEI))) {
            serviceManager.set(ConfigKey.IMEI, DeviceUtils.ImeiReader.readImei(androidContext, ""));
        }
        if (TextUtils.isEmpty(serviceManager.get(ConfigKey.ANDROID_ID))) {
            serviceManager.set(ConfigKey.ANDROID_ID, DeviceUtils.ImeiReader.readAndroidId(androidContext, ""));
        }
        if (TextUtils.isEmpty(serviceManager.get(ConfigKey.IMSI))) {
            serviceManager.set(ConfigKey.IMSI, DeviceUtils.ImsiReader.readImsi(androidContext, ""));
        }
    }

    @Override
    void configure(AnalyticsContext.Builder builder) {
        builder.withDebugEnabled(true);
    }

    @Override
    public void onSwitchersUpdated(boolean localSwitch, Switcher... flags) {
        core.setLocalSwitchers(localSwitch, flags);
    }

    @Override
    public void onSwitchersChanged(boolean cloudSwitch, Switcher... flags) {
        core.setSwitchers(cloudSwitch, flags);
    }

    @Override
    public void onStartup(AnalyticsContext context) {
        // sdk fill device ids first.
        fillDeviceIds(context);

        // The base startup runs only after the identifiers have been stored.
        super.onStartup(context);

        Context androidContext = context.getContext();
        AnalyticsContext.Dispatcher dispatcher = context.getDispatcher();

        // Listeners are added in this sequence. GidFetcher, NetworkMonitor, ConfigSyncer and
        // DataSyncer are each registered under two event kinds with the same instance, so one
        // object sees both streams.
        dispatcher.addSessionEvent(new MigrationTrigger());

        GidFetcher gidFetcher = new GidFetcher();
        // 监听 - 会话事件
        dispatcher.addSessionEvent(gidFetcher);
        // 监听 - 生命周期事件
        dispatcher.addLifecycleEvent(gidFetcher);

        dispatcher.addLifecycleEvent(new MigrationHelper());

        dispatcher.bindLifecycleListeners(new SessionTracker());

        // EventUploader receives this client as its EventConsumer, the interface whose
        // onDataReceived this class implements.
        dispatcher.addLifecycleEvent(new EventUploader(this));
        dispatcher.addLifecycleEvent(new StateReporter());

        // The same monitor is bound both as an upload listener and, through its callback
        // registrar, as a lifecycle listener. The context's storage factory is bound as an upload
        // listener as well.
        AppLifecycleMonitor appLifecycleMonitor = new AppLifecycleMonitor(context.getContext());
        dispatcher.bindUploadListeners(appLifecycleMonitor);
        dispatcher.bindLifecycleListeners(appLifecycleMonitor.getCallbackRegistrar());
        dispatcher.bindUploadListeners(context.getStorageFactory());

        NetworkMonitor netMonitor = new NetworkMonitor(androidContext);
        dispatcher.addSessionEvent(netMonitor);
        dispatcher.addStatusEvent(netMonitor);

        ConfigSyncer configSyncer = new ConfigSyncer();
        dispatcher.addSessionEvent(configSyncer);
        dispatcher.addLifecycleEvent(configSyncer);

        DataSyncer dataSyncer = new DataSyncer();
        dispatcher.addSessionEvent(dataSyncer);
        dispatcher.addLifecycleEvent(dataSyncer);

        Logger.info(TAG, "On initialized done!");
    }

    /**
     * Work is posted to AnalyticsExecutor, so callers return before the insert happens. The URI
     * targets the setStartSource path and carries key set to the pid plus ":0", e.g. pid 4521
     * gives 4521:0.
     */
    private void saveStartSource(final String source) {
        AnalyticsExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Uri pathUri = Uri.parse(ActivityTaskContract.buildContentUri(
                        AnalyticsContext.getInstance().getContext(), "setStartSource")).buildUpon()
                        .appendQueryParameter("key", android.os.Process.myPid() + ":0")
                        .build();

                ContentValues cv = new ContentValues();
                cv.put("startSource", source);

                Uri uri = null;
                ContentResolver cr = AnalyticsContext.getInstance().getContext().getContentResolver();
                // An exception leaves uri null, so a thrown insert and a null result both end in
                // the same error log.
                try {
                    uri = cr.insert(pathUri, cv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uri == null) {
                    Logger.error(TAG, "setStartSource failed:" + source);
                }
            }
        });
    }

    @Override
    DeviceIdSource.DeviceChangeListener createSession(@Nullable ValueListener deviceCallback) {
        return deviceCallback != null ? new SessionIdListener(deviceCallback) : null;
    }

    @Override
    void onCoreAttached(AnalyticsContext context) {
    }

    @Override
    public void onDataReceived(long timestamp, @NonNull Payload.Record record) {
        // Read into a local once, so a concurrent setListener between the null check and the call
        // cannot swap in null.
        EventRecordListener recordListener = listener;
        if (recordListener != null) {
            // The payload bytes become a String in the platform default charset; a null payload is
            // passed on as null.
            recordListener.onEventRecord(record.getType(),
                    record.getPayload() == null ? null : new String(record.getPayload()),
                    timestamp, record.isEncrypted(), record.getPriority());
        }
    }

    void setListener(EventRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String sourceType, String originAppKey, String positionId, String traceId) {
        // Like handleUri, this ends in saveStartSource; only the way the source string is obtained
        // differs.
        String source = AppLaunchCollector.SourceParser.buildSource(sourceType, originAppKey, positionId, traceId);
        saveStartSource(source);
    }

    @Override
    public void handleUri(Uri uri) {
        String source = AppLaunchCollector.SourceParser.parseSourceUri(uri);
        saveStartSource(source);
    }

    @Override
    protected boolean isMainProcess() {
        return true;
    }

    @Override
    void setDataListener(DataSink receiver) {
        // The first non-null sink creates the receiver and registers it for the start and end
        // actions. Later calls only swap the sink on the existing receiver, so it is never
        // registered twice. A null sink before any registration does nothing.
        if (this.receiver == null && receiver != null) {
            this.receiver = new SessionReceiver(receiver);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renvozo.library.analytics.ACTION_SESSION_START");
            intentFilter.addAction("com.renvozo.library.analytics.ACTION_SESSION_END");
            LocalBroadcastManager.getInstance(core.getContext()).registerReceiver(this.receiver, intentFilter);
        } else if (this.receiver != null) {
            this.receiver.listener = receiver;
        }
    }

    /**
     * Remembers the last id and version it delivered and suppresses a call when both match; e.g.
     * id A at version 2 reported twice notifies the ValueListener once. A null DeviceInfo is
     * treated as a null id with version 0.
     */
    private static class SessionIdListener implements DeviceIdSource.DeviceChangeListener {

        @NonNull
        private final ValueListener listener;
        private String lastId;
        private int lastValue;

        SessionIdListener(@NonNull ValueListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDeviceChanged(DeviceIdSource.DeviceInfo deviceInfo) {
            final String newId = deviceInfo == null ? null : deviceInfo.getId();
            final int newValue = deviceInfo == null ? 0 : deviceInfo.getVersion();

            if (StringUtils.isEqual(lastId, newId) && lastValue == newValue) {
                return;
            }
            lastId = newId;
            lastValue = newValue;

            listener.onValueChanged(newId, newValue);
        }
    }

    /**
     * Relays local session broadcasts to the current DataSink; setDataListener replaces the
     * listener field in place.
     */
    private static class SessionReceiver extends BroadcastReceiver {

        private DataSink listener;

        private SessionReceiver(DataSink receiver) {
            this.listener = receiver;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String sessionId = intent.getStringExtra("EXTRA_SESSION_ID");

            // Broadcasts whose session id extra is missing or empty are ignored.
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }

            // Start broadcasts call onFailure and end broadcasts call onSuccess, each with the
            // session id; any other action is ignored.
            if ("com.renvozo.library.analytics.ACTION_SESSION_START".equals(action)) {
                listener.onFailure(sessionId);
            } else if ("com.renvozo.library.analytics.ACTION_SESSION_END".equals(action)) {
                listener.onSuccess(sessionId);
            }
        }
    }

}
