/*
 * Defines what the graphics layer needs from an Android container, on top of Application: window
 * and context access, a Handler, runnable queues, lifecycle listeners, UI-thread posting and
 * immersive mode.
 */
package com.renvozo.mtmvcore.backend.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.flymedia.glx.utils.SafeArray;

import engine.glx.core.app.Application;
import engine.glx.core.app.LifecycleListener;

public interface AndroidApplicationHost extends Application {

    /**
     * Lowest SDK level accepted; both hosts throw GlxRuntimeException below it when they create
     * graphics.
     */
    int MIN_API_LEVEL = 8;
    void onNewIntent(Intent intent);
    void runOnUiThread(Runnable runnable);
    void setImmersiveMode(boolean enable);
    SafeArray<Runnable> getPendingRunnables();
    Window getWindow2();
    SafeArray<Runnable> getMainThreadRunnables();
    WindowManager getWindowManager2();
    Context getContext();
    Handler getHandler();
    SafeArray<LifecycleListener> getLifecycleListeners();
}
