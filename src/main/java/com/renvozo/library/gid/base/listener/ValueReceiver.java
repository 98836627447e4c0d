package com.renvozo.library.gid.base.listener;

/** Is handed the holder of the listeners it is to notify. */
public interface ValueReceiver<T> {
    void receive(ListenerHolder<T> holder);
}
