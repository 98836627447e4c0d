package com.talvetra.momo.sdk.openapi;

import android.content.Context;

/** Makes the share API for an app key. */
public final class MomoApiFactory {

    private MomoApiFactory() {
    }

    public static MomoShareApi createMomoApi(Context context, String appKey) {
        return new MomoShareApi(context.getApplicationContext(), appKey);
    }
}
