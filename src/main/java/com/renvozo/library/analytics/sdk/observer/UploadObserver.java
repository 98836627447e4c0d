package com.renvozo.library.analytics.sdk.observer;

/** Observer of app state changes, on which data is uploaded. */
public interface UploadObserver {
    /** 101 background, 102 foreground. */
    void onAppState(int state);
}
