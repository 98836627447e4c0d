package com.renvozo.mtmvcore.backend.android;

/**
 * 宿主生命周期抽象接口，如Activity , Fragment等。每个宿主的自定义生命周期方法抽象为
 * onAttach(T host)，每个回调将宿主实例传入。
 */
public interface ComponentLifecycle<T> {

    /**
     * 关联到宿主。
     *
     * @param host 宿主，不能为null。</br>
     *             如果宿主是Activity，此处{@code host}是当前Activity实例；</br>
     *             若是Fragment，此处{@code host}是当前Fragment实例；</br>
     *             若是其他的，由使用者自行决定传入的{@code host}对象是什么或者是否需要重写该方法。</br>
     */
    void onAttach(T host);

    /**
     * 从宿主移除。
     *
     * @param host 宿主，不能为null。</br>
     *             @see {@link #onAttach(T)}
     */
    void onDetach(T host);

    /**
     * 定时轮询回调，可以做一些周期性操作。
     */
    void onUpdate(T host);
}
