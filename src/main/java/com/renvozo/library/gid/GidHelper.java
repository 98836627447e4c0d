/*
 * Keeps a device gid, stored under PrefKeys.GID_KEY, current by posting device identifiers to a
 * refresh URL on the AnalyticsExecutor. refreshIfNeeded checks several gates, then posts a new
 * instance's updateTask. That task runs prepareInfo, then needsUpdate, then postGidRequest, which
 * stores the server's answer through saveInfo. The static fields updating, lastActiveTime,
 * cachedInfo and customGid are shared by all instances, while each instance holds the retry state
 * for one refresh. Reads go through loadInfo, which caches the decoded GidInfo in a weak
 * reference; saveInfo clears that reference.
 */
package com.renvozo.library.gid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.core.base.contract.GidProvider;
import com.renvozo.library.core.base.guard.RefreshGuard;
import com.renvozo.library.core.base.http.HttpClient;
import com.renvozo.library.core.base.http.HttpTransport;
import com.renvozo.library.core.base.log.Logger;
import com.renvozo.library.core.base.storage.PrefKeys;
import com.renvozo.library.core.base.storage.ServiceManager;
import com.renvozo.library.analytics.thread.AnalyticsExecutor;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.gid.base.callback.Providers;
import com.renvozo.library.gid.base.id.IdSource;

import java.lang.ref.WeakReference;

public class GidHelper {


    private static final String TAG = "GidHelper";
    private static final int CURRENT_VERSION = 1;
    /**
     * Minimum gap between refresh attempts, measured from lastActiveTime: 10000 ms, which is 10 s.
     */
    private static final int MIN_REFRESH_INTERVAL_MS = 10000;

    /**
     * True while updateTask runs; refreshIfNeeded posts nothing while it is set.
     */
    private static boolean updating;
    /**
     * Stamped when a refresh is queued, when it starts and when it ends, so the 10 s window always
     * counts from the latest of these.
     */
    private static long lastActiveTime;
    /**
     * Copied into the adsId of each request GidInfo when that GidInfo is built.
     */
    private static String customGid;

    /**
     * Weak reference, so the garbage collector may drop the decoded info, and loadInfo then
     * decodes it again from storage.
     */
    private static WeakReference<GidInfo> cachedInfo;

    private static final GidProvider.ChannelProvider PROVIDER = new GidProvider.ChannelProvider() {
        @Override
        public GidProvider.Info provide(
                AnalyticsContext context, boolean force) {
            // A refresh is triggered only when the caller forces one and debug is enabled on the
            // context; otherwise the stored info is returned unchanged.
            return getInfo(context, force && context.isDebugEnabled());
        }
    };

    /**
     * Remaining retries after a server error. prepareInfo resets it to 1, which allows exactly one
     * retry.
     */
    private int retryCount = 1;
    /**
     * Set after one full rerun that follows a STATUS_CLEARED answer, which limits such reruns to
     * one per refresh.
     */
    private boolean clearedRetried;
    private GidInfo localInfo;
    private GidInfo requestInfo;

    private final AnalyticsContext context;

    private GidHelper(@NonNull AnalyticsContext context) {
        this.context = context;
    }

    public static void refreshIfNeeded(AnalyticsContext context) {
        // Returns at once whenever isGdprAllowed() is true, before any other check.
        if (context.isGdprAllowed()) {
            return;
        }

        if (!RefreshGuard.check(context, "GidHelper")) {
            return;
        }

        final GidInfo info = loadInfo(context);
        // A stored record with a newer format, for example version 2 against CURRENT_VERSION 1, is
        // left alone.
        if (info.getVersion() > CURRENT_VERSION) {
            Logger.w(
                    TAG,
                    "Cancel refresh current version(%s) less than local(%s).",
                    CURRENT_VERSION,
                    info.getVersion());
            return;
        }

        if (updating) {
            return;
        }

        // Example: if the last activity was at t=100000 and now is 105000, the gap of 5000 is
        // below 10000, so the call does nothing.
        if (System.currentTimeMillis() - lastActiveTime < MIN_REFRESH_INTERVAL_MS) {
            return;
        }

        // Stamped before posting, so further calls during the queue delay are throttled even
        // though updating is not yet true.
        lastActiveTime = System.currentTimeMillis();

        // Uses a new instance each time, so retryCount, clearedRetried and the snapshots start
        // fresh.
        AnalyticsExecutor.getInstance().post(new GidHelper(context).updateTask);
    }

    static String getCustomGid() {
        return customGid;
    }

    public static GidProvider.ChannelProvider getProvider() {
        return PROVIDER;
    }

    /** The stored gid and its status for the gid SDK's clients; empty before analytics starts. */
    public static Providers.InfoProvider getCallback() {
        // The context is looked up on each getIdInfo call rather than when the provider is
        // created, and a refresh is never triggered. The mainProcess flag is ignored. With no
        // context, the id is null and the status is 0.
        return new Providers.InfoProvider() {
            @Override
            public IdSource.IdInfo getIdInfo(boolean mainProcess) {
                AnalyticsContext context = AnalyticsContext.getInstance();
                final GidInfo info = context == null ? null : getInfo(context, false);
                return new IdSource.IdInfo() {
                    @Override
                    public String getId() {
                        return info == null ? null : info.getId();
                    }

                    @Override
                    public int getStatus() {
                        return info == null ? 0 : info.getStatus();
                    }
                };
            }
        };
    }

    /**
     * Runs doUpdate on the executor thread. doUpdate can call this same runnable again on the same
     * thread for its single rerun.
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            Logger.i(TAG, "Gid updater started with LAST_ACTIVE_TIME:" + lastActiveTime);
            updating = true;
            lastActiveTime = System.currentTimeMillis();
            doUpdate();
            updating = false;
            lastActiveTime = System.currentTimeMillis();
        }
    };

    /**
     * Returns true when the attempt has finished, whether it succeeded or gave up. Returns false
     * only for STATUS_CLEARED, which tells doUpdate to start over. The request is built from the
     * current identifier snapshot and the stored info.
     */
    private boolean postGidRequest() {
        Logger.w(TAG, "Post: started.");
        AnalyticsContext context = getContext();
        GidRequest request = new GidRequest(context, getRequestInfo(), getLocalInfo());
        byte[] data = request.build();
        // If the request data cannot be built, the attempt counts as finished and nothing is
        // retried.
        if (data == null || data.length == 0) {
            Logger.e(TAG, "Post: failed build request data.");
            return true;
        }

        Logger.i(TAG, "Post: request data len:" + data.length);
        final String url = context.getGidRefreshUrl();
        HttpTransport.Response response = HttpClient.forUrl(url).post(url, data);
        byte[] responseData = response.getBody();
        if (responseData == null) {
            Logger.e(TAG, "Post: http response data is null. code:" + response.getCode());
            return true;
        }

        Logger.i(TAG, "Post: http response code:" + response.getCode());

        GidInfo info = null;
        try {
            // A parse exception is printed and handled the same way as a null result.
            info = request.parse(responseData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info == null) {
            Logger.e(TAG, "Post: http response data parse error, length=" + responseData.length);
            return true;
        }

        final int status = info.getStatus();
        Logger.i(TAG, "Post: http response gid status:" + status);
        switch (status) {
            // Deletes the stored gid and returns false so that doUpdate reruns the whole refresh.
            case GidInfo.STATUS_CLEARED:
                saveInfo(null);
                Logger.w(TAG, "Post: cleared local info and try again.");
                return false;
            case GidInfo.STATUS_PENDING:
            case GidInfo.STATUS_OK:
                saveInfo(info);
                Logger.i(TAG, "Post: updated local info:" + info.toString());
                return true;
            // Example: retryCount starts at 1. The first server error drops it to 0 and posts
            // again through this method. A second error drops it to -1 and stops, so at most two
            // posts are made.
            case GidInfo.STATUS_SERVER_ERROR:
                --retryCount;
                if (retryCount >= 0) {
                    Logger.w(TAG, "Post: server error, try again with count:" + retryCount);
                    return postGidRequest();
                } else {
                    Logger.w(TAG, "Post: server error, do stop.");
                }
                break;
            default:
                Logger.e(TAG, "Post: other error, do self~~");
                break;
        }

        return true;
    }

    /**
     * Always returns true. localInfo is the stored record, possibly the cached one. requestInfo is
     * a fresh snapshot of the device identifiers.
     */
    private boolean prepareInfo() {
        AnalyticsContext context = getContext();
        this.localInfo = loadInfo(context);
        this.requestInfo = new GidInfo(context);
        retryCount = 1;
        return true;
    }

    /**
     * After a STATUS_CLEARED answer, the rerun loads an empty record, because saveInfo(null)
     * cleared both storage and the cache. Its id is therefore empty, needsUpdate returns true and
     * a second post follows. If that post also returns false, the method only logs.
     */
    private void doUpdate() {
        boolean preparedData = prepareInfo();
        if (!preparedData) {
            Logger.e(TAG, "Gid prepare Failed.");
            return;
        }
        if (!needsUpdate()) {
            Logger.w(TAG, "Gid need not update on check.");
            return;
        }

        boolean isEnd = postGidRequest();
        if (!isEnd && clearedRetried) {
            Logger.e(TAG, "Gid update Failed after the second refresh.");
        } else if (!isEnd) {
            clearedRetried = true;
            Logger.e(TAG, "Gid update Failed! try the second refresh.");
            updateTask.run();
        } else {
            Logger.w(TAG, "Gid update completed.");
        }
    }

    GidInfo getLocalInfo() {
        return localInfo;
    }

    AnalyticsContext getContext() {
        return context;
    }

    public static void setCustomGid(String customGid) {
        GidHelper.customGid = customGid;
    }

    /**
     * Returns the info loaded before any refresh. The refresh runs asynchronously, so the result
     * never reflects the refresh this call started.
     */
    public static GidInfo getInfo(AnalyticsContext context, boolean refreshOnExpired) {
        GidInfo info = loadInfo(context);
        if (refreshOnExpired) {
            refreshIfNeeded(context);
        }
        return info;
    }

    /**
     * Never returns null. With nothing stored, it yields a GidInfo with a null id, status 0 and
     * updateAt 0, and caches that empty record as well.
     */
    @NonNull
    private static GidInfo loadInfo(AnalyticsContext context) {
        final WeakReference<GidInfo> reference = cachedInfo;
        if (reference != null) {
            final GidInfo hit = reference.get();
            if (hit != null) {
                return hit;
            }
        }

        final ServiceManager serviceManager = context.getServiceManager();
        final String data = serviceManager.getValue(PrefKeys.GID_KEY);
        final GidInfo info = new GidInfo(data);

        cachedInfo = new WeakReference<>(info);
        return info;
    }

    GidInfo getRequestInfo() {
        return requestInfo;
    }

    /**
     * True when the stored id is empty, when the record is older than the expiry, or when
     * GidRequest.isChanged reports a difference between the current identifiers and the stored
     * ones. Example: a record with updateAt 0 has an age equal to the current time, which is far
     * beyond 24 h, so the result is true.
     */
    boolean needsUpdate() {
        AnalyticsContext context = getContext();
        Logger.w(TAG, "Check: started with ads:" + getCustomGid());

        GidInfo info = getLocalInfo();
        if (TextUtils.isEmpty(info.getId())) {
            Logger.w(TAG, "Check: not find!");
            return true;
        }

        // 5*60*1000 = 300000 ms for internal tests; 24*60*60*1000 = 86400000 ms otherwise.
        final long EXPIRED_MS = context.isInternalTest() ? 5 * 60 * 1000L : 24 * 60 * 60 * 1000L;

        final long updateAt = info.getUpdateAt();
        if ((System.currentTimeMillis() - updateAt) > EXPIRED_MS) {
            Logger.w(TAG, "Check: timed out!");
            return true;
        }

        if (GidRequest.isChanged(getRequestInfo(), info)) {
            Logger.w(TAG, "Check: device changed!");
            return true;
        }
        return false;
    }

    /**
     * A null info writes null under GID_KEY. Clearing cachedInfo makes the next loadInfo read
     * storage again. The data callback receives the new info, or null.
     */
    private void saveInfo(@Nullable GidInfo info) {
        final String data = info == null ? null : info.encode();
        context.getServiceManager().setValue(PrefKeys.GID_KEY, data);

        cachedInfo = null;
        final GidProvider.Callback callback = context.getDataCallback();
        if (callback != null) {
            callback.onDeviceChanged(info);
        }
    }
}
