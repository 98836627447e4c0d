package com.renvozo.library.core.base.state;

/** An event with its time. */
public class TimedEvent<T> {
    public final T info;
    public final long time;

    public TimedEvent(T info, long time) {
        this.info = info;
        this.time = time;
    }
}
