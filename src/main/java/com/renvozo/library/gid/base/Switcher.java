/*
 * Declares local feature switches, each with a storage name and a flag that makes SwitcherManager
 * skip it when enabling or disabling. NETWORK is the only switch and is not cloud-only.
 */
package com.renvozo.library.gid.base;

/**
 * 本地开关的定义。开关用于控制一些功能是否开启。
 */
public enum Switcher {
    /**
     * 独立发送网络请求的开关
     */
    NETWORK("NETWORK", false);

    private String mName;
    /**
     * 当前开关是否仅受云控控制
     */
    private boolean cloudControlOnly;

    Switcher(String mName, boolean cloudControlOnly) {
        this.mName = mName;
        this.cloudControlOnly = cloudControlOnly;
    }

    public String getName() {
        return mName;
    }

    public boolean isCloudControlOnly() {
        return cloudControlOnly;
    }
}
