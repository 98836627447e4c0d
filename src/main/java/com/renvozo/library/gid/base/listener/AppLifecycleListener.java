package com.renvozo.library.gid.base.listener;

/** Told when the app goes to the foreground or the background. */
public interface AppLifecycleListener {
    void onForeground();

    void onBackground();
}
