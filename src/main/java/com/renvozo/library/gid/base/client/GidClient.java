package com.renvozo.library.gid.base.client;

import com.renvozo.library.gid.base.Switcher;

/**
 * Client view of the current ID, its state code and switcher control.
 */
public interface GidClient {
    int getStateCode();

    /**
     * @param switchers    switchers to be enabled.
     */
    void enableSwitchers(boolean isUserAction, Switcher... switchers);

    /**
     * @param switchers    switchers to be disabled
     */
    void disableSwitchers(boolean isUserAction, Switcher... switchers);

    String getId2();

    void onIdUpdated(String id);

}
