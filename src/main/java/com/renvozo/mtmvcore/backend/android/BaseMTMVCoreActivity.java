package com.renvozo.mtmvcore.backend.android;

import android.os.Bundle;

import com.renvozo.airvid.base.NiceCutFragmentActivity;

/**
 * Base of the older editor screens that show the engine: hosts the engine's GL view
 * (androidApplication) and forwards resume and pause to it, as MVCoreActivity does for the program.
 */
public class BaseMTMVCoreActivity extends NiceCutFragmentActivity implements ApplicationLifecycleAdapter {
    /** The engine host of this activity, from onCreate until onDestroy. */
    protected AndroidApplication<BaseMTMVCoreActivity> androidApplication;
    private AndroidLifecycleListener<?> lifecycleListener;

    @Override
    public AndroidLifecycleListener<?> getLifecycleListener() {
        return lifecycleListener;
    }

    @Override
    public void setLifecycleListener(AndroidLifecycleListener<?> lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidApplication = new AndroidApplication<>();
        androidApplication.setContinuousRendering(true);
        androidApplication.attach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleListener instanceof AndroidActivityLifecycleListener) {
            ((AndroidActivityLifecycleListener) lifecycleListener).onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleListener instanceof AndroidActivityLifecycleListener) {
            ((AndroidActivityLifecycleListener) lifecycleListener).onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (androidApplication != null) {
            androidApplication.clearActivity();
            androidApplication = null;
        }
        lifecycleListener = null;
        super.onDestroy();
    }
}
