package com.talvetra.momo.sdk.openapi;

/** Hears the Momo app's answer to a share. */
public interface MomoResponseHandler {
    void onResponse(MomoResponse response);
}
