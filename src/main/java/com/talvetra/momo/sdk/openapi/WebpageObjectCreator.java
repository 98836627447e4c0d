/*
 * A Parcelable.Creator that rebuilds a MomoWebpageObject through its Parcel constructor and makes
 * empty typed arrays for it when the object is unparcelled.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a MomoWebpageObject back from a parcel. */
class WebpageObjectCreator implements Parcelable.Creator<MomoWebpageObject> {
    @Override
    public MomoWebpageObject createFromParcel(Parcel source) {
        return new MomoWebpageObject(source);
    }

    @Override
    public MomoWebpageObject[] newArray(int size) {
        return new MomoWebpageObject[size];
    }
}
