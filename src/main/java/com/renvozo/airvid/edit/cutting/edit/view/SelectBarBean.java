/*
 * Parcelable option shown by SelectBarView: an enabled flag, display text and an arbitrary value
 * that SelectBarView.setSelect matches with equals. The Parcel constructor and writeToParcel must
 * keep the same field order: byte, string, value.
 */
package com.renvozo.airvid.edit.cutting.edit.view;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectBarBean implements Parcelable {
    /**
     * transient matters only to Java serialization; the flag is still written to the parcel as a
     * byte, so after unparceling it is never null.
     */
    private transient Boolean enabled;
    private String text;
    private Object value;

    public SelectBarBean(Boolean enabled, String text, Object value) {
        this.enabled = enabled;
        this.text = text;
        this.value = value;
    }

    protected SelectBarBean(Parcel in) {
        enabled = in.readByte() != 0;
        text = in.readString();
        // The value must be a type that Parcel.writeValue can write.
        value = in.readValue(Object.class.getClassLoader());
    }

    public static final Creator<SelectBarBean> CREATOR = new Creator<SelectBarBean>() {
        @Override
        public SelectBarBean createFromParcel(Parcel in) {
            return new SelectBarBean(in);
        }

        @Override
        public SelectBarBean[] newArray(int size) {
            return new SelectBarBean[size];
        }
    };

    public Boolean getEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.text);
        dest.writeValue(this.value);
    }
}
