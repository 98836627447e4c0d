package com.talvetra.momo.sdk.openapi;

/** A share message: the one media object it carries. */
public class f {
    MomoBaseObject mediaObject;

    public void a(MomoBaseObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
