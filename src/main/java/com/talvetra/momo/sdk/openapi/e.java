package com.talvetra.momo.sdk.openapi;

import android.content.Context;

/** Makes the share API for an app key. */
public final class e {

    private e() {
    }

    public static d a(Context context, String appKey) {
        return new d(context.getApplicationContext(), appKey);
    }
}
