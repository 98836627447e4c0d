package com.renvozo.meipaimv.sdk.openapi;

import android.content.Context;

/** Makes the share API for an app key; answers are checked against the Meipai app's signature. */
public final class MeipaiAPIFactory {
    private MeipaiAPIFactory() {
    }

    public static MeipaiApiImpl createMeipaiApi(Context context, String appKey) {
        return new MeipaiApiImpl(context, appKey, true);
    }
}
