package com.renvozo.meipaimv.sdk.modelmsg;

import android.os.Parcelable;

/** The media of a Meipai share (a video or images), sent as a parcel. */
public abstract class MeipaiBaseObject implements Parcelable {

    public abstract int getObjectType();

    public abstract boolean checkArgs();
}
