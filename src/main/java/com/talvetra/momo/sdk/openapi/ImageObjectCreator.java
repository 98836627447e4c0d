/*
 * A Parcelable.Creator that rebuilds a MomoImageObject through its Parcel constructor and makes
 * empty typed arrays for it when the object is unparcelled.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a MomoImageObject back from a parcel. */
class ImageObjectCreator implements Parcelable.Creator<MomoImageObject> {
    @Override
    public MomoImageObject createFromParcel(Parcel source) {
        return new MomoImageObject(source);
    }

    @Override
    public MomoImageObject[] newArray(int size) {
        return new MomoImageObject[size];
    }
}
