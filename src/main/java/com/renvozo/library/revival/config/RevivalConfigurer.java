package com.renvozo.library.revival.config;

import com.renvozo.library.revival.callback.DefaultUICallback;
import com.renvozo.library.revival.callback.OpenWebViewActivityListener;

/** Configures an ad slot. */
public interface RevivalConfigurer<T> {
    RevivalConfigurer<T> setDefaultUICallback(DefaultUICallback callback);

    RevivalConfigurer<T> setOpenWebViewActivityListener(OpenWebViewActivityListener listener);
}
