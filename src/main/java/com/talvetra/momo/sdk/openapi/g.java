package com.talvetra.momo.sdk.openapi;

/** A share request: its transaction id, its scene (0 a chat, 1 the timeline) and its message. */
public class g {
    String transaction;
    int scene;
    f message;

    public void a(String transaction) {
        this.transaction = transaction;
    }

    public void a(int scene) {
        this.scene = scene;
    }

    public void a(f message) {
        this.message = message;
    }
}
