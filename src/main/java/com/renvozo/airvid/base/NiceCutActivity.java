package com.renvozo.airvid.base;

/** Base of the older generation's screens without fragments; the same members as NiceCutFragmentActivity. */
public class NiceCutActivity extends NiceCutFragmentActivity {

    /** Runs the task as executeTask does. */
    public void addTask(android.os.AsyncTask task, boolean cancelOnDestroy) {
        executeTask(task, cancelOnDestroy);
    }
}
