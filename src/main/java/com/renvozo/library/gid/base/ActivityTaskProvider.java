/*
 * Collects activity lifecycle reports from other processes. Callers insert to create, start, stop
 * or destroy URIs carrying a "pid:taskId" key, and the provider records that task's state in an
 * ActivityTaskCounter. It then passes a record of the counts and states before and after to an
 * AppAnalyzerImpl and maps the resulting app state to a transition code. Transitions are broadcast
 * as change notifications on the notify URI, and each insert answers with a return URI holding the
 * counts and states. The counter, analyzer and current app state are static, so every provider
 * instance in the process shares them. A stop that arrives while the analyzer counts one activity
 * is deferred through PageInvisibleDelayRunnable, and a later start or destroy flushes it early.
 */
package com.renvozo.library.gid.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renvozo.library.gid.base.thread.GidThreadExecutor;

public final class ActivityTaskProvider extends ContentProvider {
    /**
     * Appended to the package name in ProviderConstants.getAuthority to form the authority that
     * onCreate registers its paths under.
     */
    public static final String AUTHORITY_SUFFIX = ".gid.activityTaskProvider";

    /**
     * Match codes for the paths added in onCreate. Only codes 1 to 4 have handlers in insert; the
     * rest reach its default branch.
     */
    private static final int CODE_CREATE = 1;
    private static final int CODE_DESTROY = 2;
    private static final int CODE_START = 3;
    private static final int CODE_STOP = 4;
    private static final int CODE_CRASH = 5;
    private static final int CODE_SET_START_SOURCE = 6;
    private static final int CODE_SET_AUTO_EVENT_PARAMS = 7;

    private static final String TAG = "ActivityTaskProvider";

    private static final ActivityTaskCounter taskCounter = new ActivityTaskCounter();
    private static final AppAnalyzerImpl stateMachine = new AppAnalyzerImpl();
    /**
     * The last app state passed to onAppStateChanged, starting at STATE_NONE. It is read and
     * replaced under the class lock.
     */
    private static int currentAppState = ProviderConstants.STATE_NONE;

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The deferred stop waiting to run, or null. PageInvisibleDelayRunnable's constructor sets it
     * and its run clears it, both under this instance's lock.
     */
    private Runnable pendingRunnable;

    public ActivityTaskProvider() {
    }

    /**
     * Flushes a deferred stop. It asks the executor to cancel the task, then runs it on the
     * calling thread, so the stop reaches the state machine before the caller continues.
     */
    private void cancelPendingRunnable(String reason) {
        if (pendingRunnable != null) {
            synchronized (this) {
                if (pendingRunnable != null) {
                    GidThreadExecutor.getInstance().cancel(pendingRunnable);
                    Logger2.warnf(TAG, "PageInvisibleDelayRunnable ahead with:[%s]", reason);
                    // run() clears pendingRunnable itself. Its synchronized block on this same
                    // instance re-enters the lock already held here.
                    pendingRunnable.run();
                }
            }
        }
    }

    /**
     * Swaps in the new state and maps the old/new pair to a transition code. For example,
     * FOREGROUND to BACKGROUND (1 to 2) gives 102, and an unchanged state gives 0 and sends no
     * notification. A pair not listed, such as BACKGROUND to NONE, gives -1, which is only logged.
     */
    private void onAppStateChanged(int newState) {
        final int oldState;
        // Only the read-and-replace is locked. The transition is worked out afterwards from the
        // local copies.
        synchronized (ActivityTaskProvider.class) {
            oldState = currentAppState;
            currentAppState = newState;
        }
        final int appChangedEvent;
        if (newState == oldState) {
            appChangedEvent = 0;
        } else if (oldState == ProviderConstants.STATE_NONE && newState == ProviderConstants.STATE_FOREGROUND) {
            appChangedEvent = ProviderConstants.CHANGE_NONE_TO_FOREGROUND;
        } else if (oldState == ProviderConstants.STATE_FOREGROUND && newState == ProviderConstants.STATE_BACKGROUND) {
            appChangedEvent = ProviderConstants.CHANGE_FOREGROUND_TO_BACKGROUND;
        } else if (oldState == ProviderConstants.STATE_BACKGROUND && newState == ProviderConstants.STATE_FOREGROUND) {
            appChangedEvent = ProviderConstants.CHANGE_BACKGROUND_TO_FOREGROUND;
        } else if (oldState == ProviderConstants.STATE_FOREGROUND && newState == ProviderConstants.STATE_NONE) {
            appChangedEvent = ProviderConstants.CHANGE_FOREGROUND_TO_NONE;
        } else {
            appChangedEvent = -1;
        }
        if (appChangedEvent == -1) {
            Logger2.errorf(TAG, "App ChangedState calculate warring with:[%s, %s]", oldState, newState);
            return;
        }
        Logger2.infof(TAG, "App ChangedState with:[%s, %s]->[%s]", oldState, newState, appChangedEvent);
        if (appChangedEvent != 0) {
            notifyAppChanged(appChangedEvent);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection,
            String[] selectionArgs) {
        // Deletion is not handled; every call returns -2 and changes nothing.
        return -2;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // The key query parameter must be "pid:taskId"; for example, "1234:56" gives pid 1234 and
        // task 56. A missing key, a missing colon or a non-numeric part throws before any handler
        // runs.
        final int code = uriMatcher.match(uri);
        Logger2.infof(TAG, "OnAction:%s with:%s", code, uri);
        final String key = uri.getQueryParameter(ProviderConstants.PARAM_KEY);
        String[] keys = key.split(":");
        int pid = Integer.parseInt(keys[0]);
        int taskId = Integer.parseInt(keys[1]);

        // The crash, start-source and auto-event-params codes are matched but fall to the default
        // and throw, as does an unmatched URI.
        switch (code) {
            case CODE_CREATE:
                return handleCreate(pid, taskId, values);
            case CODE_DESTROY:
                return handleDestroy(pid, taskId, values);
            case CODE_START:
                return handleStart(pid, taskId, values);
            case CODE_STOP:
                return handleStop(pid, taskId, values);
            default:
                throw new UnsupportedOperationException("Unsupported URL " + uri);
        }
    }

    /**
     * A stop puts the task back to state 1. With the counter holding {1234:{56=2}}, a stop gives
     * prevSize 1, nowSize 1, prevState 2, nowState 1.
     */
    private Uri handleStop(int pid, int taskId, ContentValues values) {
        final ActivityTaskCounter counter = taskCounter;
        final int prevSize = counter.count();
        final int prevState = counter.putAndGetPrevious(pid, taskId, 1, 0);
        final int nowSize = counter.count();
        final int nowState = 1;
        ActivityRecord record = createRecord(prevSize, nowSize, prevState, nowState);
        // getActivityCount is read before onActivityStopped sees this record. When the stop is
        // deferred, a later start or destroy flushes it through cancelPendingRunnable.
        if (stateMachine.getActivityCount() == 1) {
            // 最后一个可见页面不可见时，延迟处理状态变化
            Logger2.warnf(TAG, "PageInvisibleDelayRunnable submit with:[%s]", record);
            GidThreadExecutor.getInstance().execute(new PageInvisibleDelayRunnable(record));
        } else {
            onAppStateChanged(stateMachine.onActivityStopped(record));
        }
        return buildReturnUri(prevSize, nowSize, prevState, nowState);
    }

    /**
     * A start gives the task state 2. The first start of an unseen task on an empty counter gives
     * prevSize 0, nowSize 1, prevState 0, nowState 2.
     */
    private Uri handleStart(int pid, int taskId, ContentValues values) {
        final ActivityTaskCounter counter = taskCounter;
        final int prevSize = counter.count();
        final int prevState = counter.putAndGetPrevious(pid, taskId, 2, 0);
        final int nowSize = counter.count();
        final int nowState = 2;
        ActivityRecord record = createRecord(prevSize, nowSize, prevState, nowState);
        onAppStateChanged(stateMachine.onActivityStarted(record));
        // The start reaches the state machine first, and any deferred stop is flushed after it.
        cancelPendingRunnable("onStart");
        return buildReturnUri(prevSize, nowSize, prevState, nowState);
    }

    private ActivityRecord createRecord(int prevSize, int nowSize, int prevState, int nowState) {
        return new ActivityRecord(prevSize, nowSize, prevState, nowState);
    }

    /**
     * Registers the seven paths under the package-specific authority. insert can match a URI only
     * once these are added.
     */
    @Override
    public boolean onCreate() {
        Log.i(TAG, "On Create with pid:" + android.os.Process.myPid());
        final String authoritySuffix = ProviderConstants.getAuthority(getContext());
        uriMatcher.addURI(authoritySuffix, ProviderConstants.PATH_CREATE, CODE_CREATE);
        uriMatcher.addURI(authoritySuffix, ProviderConstants.PATH_DESTROY, CODE_DESTROY);
        uriMatcher.addURI(authoritySuffix, ProviderConstants.PATH_START, CODE_START);
        uriMatcher.addURI(authoritySuffix, ProviderConstants.PATH_STOP, CODE_STOP);
        uriMatcher.addURI(authoritySuffix, ProviderConstants.PATH_CRASH, CODE_CRASH);
        uriMatcher.addURI(authoritySuffix, ProviderConstants.PATH_SET_START_SOURCE, CODE_SET_START_SOURCE);
        uriMatcher.addURI(authoritySuffix, ProviderConstants.PATH_SET_AUTO_EVENT_PARAMS,
                CODE_SET_AUTO_EVENT_PARAMS);
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private Uri buildReturnUri(int prevSize, int nowSize, int prevState, int nowState) {
        Uri origin = Uri.parse(ProviderConstants.buildContentUri(getContext(), ProviderConstants.PATH_RETURN));
        return origin.buildUpon()
                .appendQueryParameter(ProviderConstants.PARAM_PREV_SIZE, String.valueOf(prevSize))
                .appendQueryParameter(ProviderConstants.PARAM_NOW_SIZE, String.valueOf(nowSize))
                .appendQueryParameter(ProviderConstants.PARAM_PREV_STATE, String.valueOf(prevState))
                .appendQueryParameter(ProviderConstants.PARAM_NOW_STATE, String.valueOf(nowState))
                .build();
    }

    /**
     * Removes the task's entry, so nowState 0 is also the default putAndGetPrevious reports for an
     * unseen task.
     */
    private Uri handleDestroy(int pid, int taskId, ContentValues values) {
        final ActivityTaskCounter counter = taskCounter;
        final int prevSize = counter.count();
        final int prevState = counter.removeAndGet(pid, taskId, 0);
        final int nowSize = counter.count();
        final int nowState = 0;
        // Flushing before onAppExit lets a deferred stop reach the state machine ahead of the exit
        // record.
        cancelPendingRunnable("onDestroy");
        ActivityRecord record = createRecord(prevSize, nowSize, prevState, nowState);
        onAppStateChanged(stateMachine.onAppExit(record));
        return buildReturnUri(prevSize, nowSize, prevState, nowState);
    }

    private Uri handleCreate(int pid, int taskId, ContentValues values) {
        final ActivityTaskCounter counter = taskCounter;
        final int prevSize = counter.count();
        // A create stores state 1, the same value a stop stores. A create for a task already
        // counted overwrites its state and leaves the counts unchanged.
        final int prevState = counter.putAndGetPrevious(pid, taskId, 1, 0);
        final int nowSize = counter.count();
        final int nowState = 1;
        ActivityRecord record = createRecord(prevSize, nowSize, prevState, nowState);
        onAppStateChanged(stateMachine.onAppEnter(record));

        return buildReturnUri(prevSize, nowSize, prevState, nowState);
    }

    /**
     * Broadcasts the transition code as the key parameter of the notify URI, for example
     * .../notify?key=102. It returns without a notification when there is no context, and any
     * exception from notifyChange is printed and swallowed.
     */
    private void notifyAppChanged(int appState) {
        final Context applicationContext = getContext();
        if (applicationContext == null) {
            return;
        }
        Uri notify = Uri.parse(ProviderConstants.buildContentUri(getContext(), ProviderConstants.PATH_NOTIFY));
        notify = notify.buildUpon().appendQueryParameter(ProviderConstants.PARAM_KEY,
                String.valueOf(appState)).build();
        try {
            applicationContext.getContentResolver().notifyChange(notify, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries a stop record whose state change was held back. Only the most recently constructed
     * instance may apply it.
     */
    private class PageInvisibleDelayRunnable implements Runnable {
        private final ActivityRecord record;

        PageInvisibleDelayRunnable(ActivityRecord record) {
            this.record = record;
            // Registering in the constructor replaces any earlier pending instance. That earlier
            // instance returns early if it runs later.
            synchronized (ActivityTaskProvider.this) {
                ActivityTaskProvider.this.pendingRunnable = this;
            }
        }

        @Override
        public void run() {
            synchronized (ActivityTaskProvider.this) {
                // Stale instances, and one already flushed, stop here. Clearing the field under
                // the lock means the record is applied at most once.
                if (ActivityTaskProvider.this.pendingRunnable != this) {
                    Logger2.debug(TAG, "PageInvisibleDelayRunnable cancel:[Cache isn't self!]");
                    return;
                }
                ActivityTaskProvider.this.pendingRunnable = null;
            }
            Logger2.infof(TAG, "PageInvisibleDelayRunnable real operation:[%s]", record);
            // Runs outside the lock, as the direct path in handleStop does.
            int appState = ActivityTaskProvider.stateMachine.onActivityStopped(record);
            onAppStateChanged(appState);
        }
    }
}
