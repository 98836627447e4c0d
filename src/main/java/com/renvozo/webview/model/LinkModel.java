/*
 * A Parcelable holder for one URL, so a link can travel in a fragment's arguments. It writes and
 * reads only the URL string, in that one field's order.
 */
package com.renvozo.webview.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A link that a web screen opens. */
public class LinkModel implements Parcelable {

    private final String url;

    public LinkModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field written. createFromParcel must read it back as the first and only string.
        dest.writeString(url);
    }

    public static final Creator<LinkModel> CREATOR = new Creator<LinkModel>() {
        @Override
        public LinkModel createFromParcel(Parcel source) {
            return new LinkModel(source.readString());
        }

        @Override
        public LinkModel[] newArray(int size) {
            return new LinkModel[size];
        }
    };
}
