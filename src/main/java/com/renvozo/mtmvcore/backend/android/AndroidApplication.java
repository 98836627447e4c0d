package com.renvozo.mtmvcore.backend.android;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.TextureView;
import android.view.View;

import com.renvozo.mtmvcore.application.MTMVCoreApplication;

/** Hosts the engine's GL view in an activity and forwards the activity's lifecycle to the engine. */
public class AndroidApplication<T extends Activity & ApplicationLifecycleAdapter> {
    private T mActivity;
    private MTMVCoreApplication mEngine;
    private boolean mContinuousRendering;

    /** Attaches the host activity and gives it the lifecycle listener. */
    public void attach(T activity) {
        mActivity = activity;
        activity.setLifecycleListener(new AndroidActivityLifecycleListener(this));
    }

    public AssetManager getAssets() {
        return mActivity.getAssets();
    }

    public void setContinuousRendering(boolean continuousRendering) {
        mContinuousRendering = continuousRendering;
    }

    /** Creates the GL view; the engine is created on it once the view has a size. */
    public View createView(final MTMVCoreApplication listener, AndroidApplicationConfiguration config, MTMVCoreApplication holder) {
        mEngine = listener;
        View view = config.glViewType == AndroidApplicationConfiguration.GLViewType.TextureView ? new TextureView(mActivity) : new android.opengl.GLSurfaceView(mActivity);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (r > l && b > t) {
                    v.removeOnLayoutChangeListener(this);
                    listener.create(r - l, b - t);
                }
            }
        });
        return view;
    }

    void setRendering(boolean resumed) {
        if (mEngine != null && !mEngine.isNativeReleased()) {
            mEngine.setAllowRender(resumed && mContinuousRendering);
        }
    }

    /** Detaches from the activity and the engine. */
    public void clearActivity() {
        mEngine = null;
        mActivity = null;
    }
}
