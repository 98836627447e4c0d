package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.libmtsns.framwork.PlatformLoader;
import com.renvozo.libmtsns.framwork.error.SnsError;

/**
 * One share platform, bound to the activity it was made for. login and action hand on to the
 * platform's doLogin and doAction; results reach the listeners on the main thread.
 */
public abstract class SnsPlatform {

    private Activity context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SnsResult callback;

    public SnsPlatform(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    /** Binds the platform to another activity. */
    public void setContext(Activity activity) {
        this.context = activity;
    }

    /** The listener of login and logout results. */
    public void setCallback(SnsResult callback) {
        this.callback = callback;
    }

    public SnsConfig getPlatformConfig() {
        return PlatformLoader.getPlatformConfig(context, getClass());
    }

    protected boolean isContextValid() {
        return context != null && !context.isFinishing();
    }

    public void login(SnsResult result) {
        doLogin(result);
    }

    public void action(SnsAction action) {
        doAction(action);
    }

    public void callback(int code, SnsError error, Object... args) {
        callbackAction(code, error, callback, args);
    }

    public void callbackAction(final int code, final SnsError error, final SnsResult listener, final Object... args) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStatus(code, error, args);
            }
        });
    }

    protected abstract void doLogin(SnsResult result);

    protected abstract void doAction(SnsAction action);

    protected abstract SnsError getError(int requestType);

    public abstract void logout();

    public abstract boolean isAuthorized();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void cancel(int msg);
}
