package com.renvozo.library.client.sdk.listener;

/** Takes the holder of the listeners it notifies. */
public interface HolderAware<T> {
    void setListenerHolder(ListenerHolder<T> holder);
}
