/*
 * Static entry point for an analytics library. A Builder gathers logging priorities, level bits,
 * upload and debug flags, extra parameters and callbacks, and its start() validates them before
 * setup installs a client. Setup builds a SetupClient in the main process and a
 * DisabledSetupClient in any other process, hands it to a ClientHolder, and logs how long that
 * took. Every other static method forwards to whatever client BaseClient.getInstance() currently
 * holds, reached through getCore(). The event-logging methods wrap their arguments in a
 * CustomEvent before passing it to the client's addEventListener.
 */
package com.renvozo.library.client;

import android.app.Application;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.client.internal.device.ApiMarker;
import com.renvozo.library.client.internal.listener.event.EventParams.Param;
import com.renvozo.library.client.internal.log.Logger;
import com.renvozo.library.client.internal.util.ProcessUtils;
import com.renvozo.library.client.sync.Client;

import java.security.InvalidParameterException;
import java.util.HashMap;

public class AnalyticsSdk {

    /**
     * Log level bit flags meant to be combined with OR; each occupies its own bit, so LEVEL_ALL
     * works out to 1 | 16 | 256 = 273.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 16;
    public static final int LEVEL_WARN = 256;
    public static final int LEVEL_ALL = LEVEL_DEBUG | LEVEL_INFO | LEVEL_WARN;
    private static final String TAG = "Teemo";
    public static final String APP_START_EVENT = "app_start";
    public static final String APP_END_EVENT = "app_end";

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    /**
     * Runs only from Builder.start(), after validation. The main-process check decides which
     * client variant is built. A default ClientHolder is filled in only when the caller did not
     * supply one through setDispatcher.
     */
    private static void setup(AnalyticsSdk.Builder builder) {
        // Wall-clock start time, used for the elapsed-time log line at the end.
        final long start = System.currentTimeMillis();
        final boolean main = ProcessUtils.isMainProcess(builder.application);

        if (builder.dispatcher == null) {
            builder.dispatcher = new ClientHolder.DefaultClientHolder();
        }

        // Both client types receive the whole builder, so every option set on it reaches the
        // client constructor whichever process this is.
        final BaseClient client = main ? new SetupClient(builder) : new DisabledSetupClient(builder);
        builder.dispatcher.setClient(client);

        Logger.info(TAG, "TimeElapsed(%s):%sms", "Teemo.setup", System.currentTimeMillis() - start);
    }

    /**
     * Goes to onSwitchersUpdated, which SetupClient maps to core.setLocalSwitchers. The
     * applySwitchers methods instead go to onSwitchersChanged and core.setSwitchers.
     */
    public static void setSwitchersEnabled(boolean enable, Switcher... flags) {
        getCore().onSwitchersUpdated(enable, flags);
    }

    public static void enableSwitchers(Switcher... flags) {
        setSwitchersEnabled(true, flags);
    }

    /**
     * The boolean becomes the first argument of onSwitchersChanged; the one-argument overload
     * below passes true.
     */
    public static void applySwitchers(boolean autoCommit, Switcher... flags) {
        getCore().onSwitchersChanged(autoCommit, flags);
    }

    public static void applySwitchers(Switcher... flags) {
        applySwitchers(true, flags);
    }

    public static boolean isSwitcherEnabled(Switcher flag) {
        return getCore().isEnabled(flag);
    }

    /**
     * Checks only whether AnalyticsContext has an instance, not whether setup installed a client.
     */
    public static boolean isInitialized() {
        return AnalyticsContext.getInstance() != null;
    }

    public static void setDeviceKey(String abCode) {
        getCore().setAbCode(abCode);
    }

    public static void setChannel(String channel) {
        getCore().setChannel(channel);
    }

    public static void setUserId(String uid) {
        getCore().setUid(uid);
    }

    public static void setAttribute(String value) {
        getCore().setAds(value);
    }

    /**
     * May return null; the value comes straight from the client's getDeviceId.
     */
    @Nullable
    public static String getDeviceId() {
        return getCore().getDeviceId();
    }

    public static void setGlobalParams(HashMap<String, String> globalParams) {
        getCore().setExtraParams(globalParams);
    }

    public static void setTags(String[] tags) {
        getCore().setKeyList(tags);
    }

    /**
     * Maps to the client's reset method.
     */
    public static void flush() {
        getCore().reset();
    }

    public static void setLocation(double latitude, double longitude) {
        getCore().setLocation(latitude, longitude);
    }

    public static void logSourceUri(Uri uri) {
        getCore().handleUri(uri);
    }

    /**
     * In SetupClient the four strings are combined into a start-source string by
     * AppLaunchCollector.SourceParser and stored asynchronously; the last argument arrives there
     * as the trace id.
     */
    public static void logEvent(String eventType, String origin, String pos, String img) {
        getCore().onEvent(eventType, origin, pos, img);
    }

    /**
     * Log event.
     *
     * @param eventId the event's id
     */
    public static void logEvent(String eventId) {
        // The cast makes the argument a null array rather than an array holding one null element,
        // so CustomEvent receives null for its params, not an empty array.
        logEventParams(eventId, (Param[]) null);
    }

    /**
     * Log event.
     *
     * @param eventId  the event's id
     * @param duration the event's duration
     */
    public static void logTimedEvent(String eventId, long duration) {
        logTimedEventParams(eventId, duration, (Param[]) null);
    }

    /**
     * Log event.
     *
     * @param eventId    the event's id
     * @param paramKey   the event param key
     * @param paramValue the event param value
     */
    public static void logEventWithParam(String eventId, String paramKey, String paramValue) {
        // TextUtils.isEmpty is true for both null and the empty string, so either one in the key
        // or the value throws instead of logging. A valid pair is logged through the timed path
        // with duration 0.
        if (!TextUtils.isEmpty(paramKey) && !TextUtils.isEmpty(paramValue)) {
            logTimedEventParams(eventId, 0L, new Param(paramKey, paramValue));
        } else {
            throw new InvalidParameterException("Call this method paramKey and paramValue can't with null!");
        }
    }

    /**
     * Log event.
     *
     * @param eventId    the event's id
     * @param duration   the event's duration
     * @param paramKey   the event param key
     * @param paramValue the event param value
     */
    public static void logTimedEventWithParam(String eventId, long duration, String paramKey, String paramValue) {
        if (!TextUtils.isEmpty(paramKey) && !TextUtils.isEmpty(paramValue)) {
            logTimedEventParams(eventId, duration, new Param(paramKey, paramValue));
        } else {
            throw new InvalidParameterException("Call this method paramKey and paramValue can't with null!");
        }
    }

    /**
     * Log event.
     *
     * @param eventId the event's id
     * @param param   the event's params
     */
    public static void logEventParams(String eventId, Param... param) {
        // Duration 0 and flag 0 are the defaults shared by the untimed overloads.
        getCore().addEventListener(new CustomEvent(eventId, 0L, 0, param));
    }

    public static void logTimedEventParams(String eventId, long duration, Param... param) {
        getCore().addEventListener(new CustomEvent(eventId, duration, 0, param));
    }

    public static void logTimedEventFlags(String eventId, long duration, int flag, Param... param) {
        getCore().addEventListener(new CustomEvent(eventId, duration, flag, param));
    }

    /**
     * Variant with uid and group in front; the six-argument CustomEvent constructor gets duration
     * 0 and flag 0 here.
     */
    public static void logTypedEvent(int uid, int group, String eventId, Param... param) {
        getCore().addEventListener(new CustomEvent(uid, group, eventId, 0L, 0, param));
    }

    public static void logTypedTimedEvent(int uid, int group, String eventId, long duration, Param... params) {
        getCore().addEventListener(new CustomEvent(uid, group, eventId, duration, 0, params));
    }

    public static void logTypedTimedFlagEvent(int uid, int group, String eventId, long duration, int flag, Param... params) {
        getCore().addEventListener(new CustomEvent(uid, group, eventId, duration, flag, params));
    }

    /**
     * Returns the client's session number.
     */
    public static int getStatus() {
        return getCore().getSessionNumber();
    }

    /**
     * Unlike logEventParams, this creates no CustomEvent and goes to presetAutoEventParams
     * instead.
     */
    public static void logParamsEvent(String eventId, Param... params) {
        getCore().presetAutoEventParams(eventId, params);
    }

    /**
     * Package-private so that SetupListenerBridge can reach the client. It returns whatever
     * BaseClient.getInstance() holds and does no initialization itself.
     */
    static final Client getCore() {
        return BaseClient.getInstance();
    }

    /**
     * Forwards to trackEvent, with the key as the first argument.
     */
    public static void setUserProperty(String key, Param... value) {
        getCore().trackEvent(key, value);
    }

    /**
     * Forwards to updateEvent rather than addEventListener.
     */
    public static void logEventWithParams(String eventId, Param... value) {
        getCore().updateEvent(eventId, value);
    }

    /**
     * Collects options in package-private fields that setup and the client constructors read
     * directly. Every setter returns this for chaining, and nothing takes effect until start() is
     * called.
     */
    public static class Builder {

        final Application application;
        /**
         * Defaults are console priority HIGHEST, report priority HIGH, debug on, all log levels
         * (273) and sending on.
         */
        Priority2 consoleLevel = Priority2.HIGHEST;
        Priority2 fileLevel = Priority2.HIGH;
        boolean debugEnabled = true;
        int logLevel = LEVEL_ALL;
        /**
         * Left null unless set; setup substitutes a DefaultClientHolder.
         */
        ClientHolder dispatcher = null;
        boolean sendEnabled = true;
        DataSink sessionListener = null;
        /**
         * Created lazily by putExtra, so it stays null when no extra was added.
         */
        HashMap<String, String> extraParams = null;
        ValueListener deviceCallback;

        Builder(Application application) {
            this.application = application;
        }

        public Builder setNoop(boolean autoActivityEvent) {
            return this;
        }

        public Builder setDispatcher(ClientHolder dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        /**
         * Sets fileLevel, while setLogPriority sets consoleLevel; start() throws if either one
         * ends up null.
         */
        public Builder setReportPriority(Priority2 fileLevel) {
            this.fileLevel = fileLevel;
            return this;
        }

        public Builder setLogPriority(Priority2 consoleLevel) {
            this.consoleLevel = consoleLevel;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        @ApiMarker
        public Builder setDeviceCallback(@Nullable ValueListener callback) {
            deviceCallback = callback;
            return this;
        }

        @ApiMarker
        public Builder setSessionListenerOption(DataSink listener) {
            this.sessionListener = listener;
            return this;
        }

        public Builder setEnabled(boolean sendEnabled) {
            this.sendEnabled = sendEnabled;
            return this;
        }

        /**
         * Overrides the LEVEL_ALL default. Values built from the LEVEL_ constants combine by OR,
         * e.g. LEVEL_DEBUG | LEVEL_WARN = 257.
         */
        public Builder setStatisticsType(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * A pair with a null or empty key or value is silently dropped. A repeated key replaces
         * the earlier value, since this is a plain HashMap put.
         */
        public Builder putExtra(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (extraParams == null) {
                    extraParams = new HashMap<>();
                }
                extraParams.put(key, value);
            }
            return this;
        }

        /**
         * Start the Teemo.
         */
        public void start() {
            // The constructor accepts any application, so a null one is only caught here, before
            // setup runs the process check with it.
            if (application == null) {
                throw new InvalidParameterException("mApplication isn't null.");
            }
            if (consoleLevel == null || fileLevel == null) {
                throw new InvalidParameterException("LogConsoleLevel and LogFileLevel isn't null.");
            }

            setup(this);
        }

    }

    public static int getSdkVersionCode() {
        return 392;
    }

    public static String getSdkVersionName() {
        return "3.9.2";
    }

}
