/*
 * Base for share payloads passed as Parcelables: it holds title, description, action URL and
 * thumbnail bytes, writes them in a fixed order, and leaves the type id and argument checks to
 * subclasses.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MomoBaseObject implements Parcelable {

	protected String title;
	protected String description;
	protected String actionUrl;
	protected byte[] thumbData;

	/**
	 * Empty defaults instead of nulls, so a new object parcels without null fields.
	 */
	public MomoBaseObject() {
		this.title = "";
		this.description = "";
		this.actionUrl = "";
		this.thumbData = new byte[0];
	}

	/**
	 * Accepts everything; each subclass overrides it with its own rules.
	 */
	protected boolean checkArgs() {
		return true;
	}

	/**
	 * Fields are read in the same order writeToParcel writes them; changing either order breaks
	 * the other.
	 */
	public MomoBaseObject(Parcel parcel) {
		this.title = parcel.readString();
		this.description = parcel.readString();
		this.actionUrl = parcel.readString();
		this.thumbData = parcel.createByteArray();
	}

	public abstract int getType();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeString(this.actionUrl);
		dest.writeByteArray(this.thumbData);
	}
}
