package com.talvetra.momo.sdk.openapi;

/** A share message: the one media object it carries. */
public class MomoMessage {
    MomoBaseObject mediaObject;

    public void setMediaObject(MomoBaseObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
