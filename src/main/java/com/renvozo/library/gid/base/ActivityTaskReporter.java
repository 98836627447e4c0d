/*
 * Reports each create, start, stop and destroy callback for a task to a content provider as an
 * insert. Every callback builds a URI from its event name through
 * ProviderConstants.buildContentUri and passes it to sendOption. That method adds a key query
 * parameter made of this process id and the task's integer payload, then inserts an empty
 * ContentValues. Failures never propagate: a thrown exception is printed and a null insert result
 * is logged as an error.
 */
package com.renvozo.library.gid.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.renvozo.library.gid.base.callback.LifecycleCallback;
import com.renvozo.library.gid.base.listener.TaskWrapper;
import com.renvozo.library.gid.base.value.IntValue;

/**
 * An {@link LifecycleCallback} to inform app when activity is changed.
 * Each change is reported by an insert into the Gid content provider.
 */
public final class ActivityTaskReporter implements LifecycleCallback<TaskWrapper<IntValue>> {

    private static final String TAG = "ActivityTask";

    /**
     * The key joins the process id and the payload value with a colon, so pid 1234 and value 7
     * give "1234:7".
     */
    private String buildKey(TaskWrapper<IntValue> task) {
        return android.os.Process.myPid() + ":" + task.payload.value;
    }

    @Override
    public void onCreate(TaskWrapper<IntValue> task) {
        String url = ProviderConstants.buildContentUri(GidContext.getInstance().getContext(), "create");
        sendOption(url, task);
    }

    @Override
    public void onDestroy(TaskWrapper<IntValue> task) {
        String url = ProviderConstants.buildContentUri(GidContext.getInstance().getContext(), "destroy");
        sendOption(url, task);
    }

    @Override
    public void onStop(TaskWrapper<IntValue> task) {
        String url = ProviderConstants.buildContentUri(GidContext.getInstance().getContext(), "stop");
        sendOption(url, task);
    }

    @Override
    public void onStart(TaskWrapper<IntValue> task) {
        String url = ProviderConstants.buildContentUri(GidContext.getInstance().getContext(), "start");
        sendOption(url, task);
    }

    private void sendOption(String urlStr, TaskWrapper<IntValue> task) {
        String key = buildKey(task);

        Uri uri = Uri.parse(urlStr)
            .buildUpon()
            .appendQueryParameter("key", key)
            .build();

        // The values stay empty; all the provider receives is the URI path and the key parameter.
        ContentValues values = new ContentValues();
        ContentResolver resolver = GidContext.getInstance().getContext().getContentResolver();

        Uri result = null;
        try {
            result = resolver.insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result covers both a provider that returned null and an insert that threw, since
        // result keeps its initial null.
        if (result == null) {
            Logger2.error(TAG, "OptionTask failed:" + urlStr);
        }
    }

}
