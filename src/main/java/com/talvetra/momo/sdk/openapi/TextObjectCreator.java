/*
 * A Parcelable.Creator that rebuilds a MomoTextObject through its Parcel constructor and makes
 * empty typed arrays for it when the object is unparcelled.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a MomoTextObject back from a parcel. */
class TextObjectCreator implements Parcelable.Creator<MomoTextObject> {
    @Override
    public MomoTextObject createFromParcel(Parcel source) {
        return new MomoTextObject(source);
    }

    @Override
    public MomoTextObject[] newArray(int size) {
        return new MomoTextObject[size];
    }
}
