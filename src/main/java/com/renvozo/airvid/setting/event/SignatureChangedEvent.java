package com.renvozo.airvid.setting.event;

/** Posted with the signature the user confirmed (SignatureEditActivity); AppSettings stores it. */
public class SignatureChangedEvent {
    private final String signature;

    public SignatureChangedEvent(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }
}
