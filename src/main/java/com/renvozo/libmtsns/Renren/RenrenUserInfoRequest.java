package com.renvozo.libmtsns.Renren;

import com.renvozo.libmtsns.framwork.i.SnsAction;

/**
 * Asks Renren; the stored answer is given first unless forceRefresh, and then asked again only
 * with checkLatest once the stored one is older than the config's interval.
 */
public class RenrenUserInfoRequest extends SnsAction {
    public boolean forceRefresh;
    public boolean checkLatest;
    public String requestExtra;

    @Override
    public int getActionCode() {
        return 7102;
    }
}
