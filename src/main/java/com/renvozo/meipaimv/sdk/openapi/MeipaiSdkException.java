package com.renvozo.meipaimv.sdk.openapi;

/** Why the Meipai app can't take a request (not installed, too old, wrong signature). */
public class MeipaiSdkException extends RuntimeException {
    public MeipaiSdkException(String message) {
        super(message);
    }
}
