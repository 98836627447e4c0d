// Stand-in for the AppsFlyer SDK, which can't be had here: keeps the dev key, listener and tracking state; sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private String mDevKey;
    private AppsFlyerConversionListener mConversionListener;
    private boolean mTracking;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionDataListener, Context context) {
        mDevKey = key;
        mConversionListener = conversionDataListener;
        return this;
    }

    public void startTracking(Application application) {
        mTracking = true;
    }

    public boolean isTrackingStopped() {
        return !mTracking;
    }

    public String getDevKey() {
        return mDevKey;
    }
}
