package com.renvozo.library.revival.config;

import com.renvozo.library.revival.callback.DefaultUICallback;
import com.renvozo.library.revival.callback.OpenWebViewActivityListener;

/** The settings a host gives a revival layout, chained. */
public interface RevivalConfigurer<T> {
    RevivalConfigurer<T> setDefaultUICallback(DefaultUICallback callback);

    RevivalConfigurer<T> setOpenWebViewActivityListener(OpenWebViewActivityListener listener);
}
