package com.renvozo.meipaimv.sdk.openapi;

/** Told why a Meipai call was refused. */
public interface IErrrorCallback {
    void errorCall(String message);
}
