package com.renvozo.mtmvcore.backend.android;

/**
 * 宿主生命周期管理持有者，比如Activity、Fragment内部持有的{@link ComponentLifecycle}对象，通过这个接口读写它。
 */
public interface LifecycleHolder {

    /**
     * 设置内部持有的生命周期抽象接口。
     *
     * @param lifecycle 内部持有的生命周期抽象接口。
     */
    void setLifecycle(ComponentLifecycle lifecycle);

    /**
     * 获取内部持有的生命周期抽象接口。
     *
     * @return 内部持有的生命周期抽象接口。
     */
    ComponentLifecycle getLifecycle();

}
