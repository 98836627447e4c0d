package com.talvetra.momo.sdk.openapi;

/** A share request: its transaction id, its scene (0 a chat, 1 the timeline) and its message. */
public class MomoSendMessageRequest {
    String transaction;
    int scene;
    MomoMessage message;

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setMessage(MomoMessage message) {
        this.message = message;
    }
}
