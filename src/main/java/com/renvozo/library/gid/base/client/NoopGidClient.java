/*
 * Reports itself as outside the main process, so the inherited getStateCode() and getId2() read
 * the info provider's non-main entry.
 */
package com.renvozo.library.gid.base.client;

import com.renvozo.library.gid.base.GidContext;
import com.renvozo.library.gid.base.Switcher;

/**
 * 空的客户端，开关相关的调用都不生效
 */
public class NoopGidClient extends BaseGidClient {
    public NoopGidClient(GidContext context) {
        super(context);
    }

    @Override
    public void enableSwitchers(boolean isUserAction, Switcher... switchers) {
    }

    @Override
    public void disableSwitchers(boolean isUserAction, Switcher... switchers) {
    }

    @Override
    protected boolean isMainProcess() {
        return false;
    }
}
