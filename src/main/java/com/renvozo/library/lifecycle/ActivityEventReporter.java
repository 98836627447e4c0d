/*
 * Forwards activity create, start, stop and destroy events to a content provider by inserting a
 * row at the ActivityTaskContract URI built for each event name. Each URI carries a key made from
 * the process id and the page id, and each row holds the page name, event time and intent string.
 * Insert failures are logged rather than thrown.
 */
package com.renvozo.library.lifecycle;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Process;

import com.renvozo.library.core.base.contract.LifecycleListener;
import com.renvozo.library.core.base.log.Logger;
import com.renvozo.library.core.base.state.TimedEvent;
import com.renvozo.library.core.base.state.page.PageInfo;
import com.renvozo.library.analytics.core.provider.ActivityTaskContract;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;

public final class ActivityEventReporter implements LifecycleListener<TimedEvent<PageInfo>> {
    private static final String TAG = "ActivityTask";

    /**
     * Example: process id 1234 and page id 5678 give the key "1234:5678", which keeps pages from
     * different processes apart.
     */
    private String buildKey(TimedEvent<PageInfo> context) {

        return Process.myPid() + ":" + context.info.id;
    }

    @Override
    public void onCreate(TimedEvent<PageInfo> context) {
        insertEvent(ActivityTaskContract.buildContentUri(AnalyticsContext.getInstance().getContext(), "create"), context);

    }

    @Override
    public void onDestroy(TimedEvent<PageInfo> context) {
        insertEvent(ActivityTaskContract.buildContentUri(AnalyticsContext.getInstance().getContext(), "destroy"), context);
    }

    @Override
    public void onStop(TimedEvent<PageInfo> context) {
        insertEvent(ActivityTaskContract.buildContentUri(AnalyticsContext.getInstance().getContext(), "stop"), context);

    }

    @Override
    public void onStart(TimedEvent<PageInfo> context) {

        insertEvent(ActivityTaskContract.buildContentUri(AnalyticsContext.getInstance().getContext(), "start"), context);
    }


    /**
     * An exception from the resolver is printed and treated like a null insert result, which is
     * logged together with the base URL.
     */
    private void insertEvent(String url, TimedEvent<PageInfo> context) {
        final String key = buildKey(context);
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("key", key)
                .build();
        ContentValues values = new ContentValues();
        values.put("name", context.info.name);
        values.put("time", context.time);
        values.put("intent", context.info.getIntentString());
        ContentResolver resolver = AnalyticsContext.getInstance().getContext().getContentResolver();
        Uri rv = null;
        try {
            rv = resolver.insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rv == null) {
            Logger.e(TAG, "OptionTask failed:" + url);
        }
    }
}
