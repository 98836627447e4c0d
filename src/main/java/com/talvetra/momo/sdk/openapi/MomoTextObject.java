/*
 * Text share payload with type 0; it adds one string, parceled after the base fields, and
 * checkArgs rejects it when that text is empty.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.momo.util.StringUtils;
import com.talvetra.momo.sdk.log.SdkLogger;

public class MomoTextObject extends MomoBaseObject {

	private String text;

	public MomoTextObject() {
		this.text = "";
	}

	public MomoTextObject(Parcel parcel) {
		super(parcel);
		// Read after the base fields, matching writeToParcel.
		this.text = parcel.readString();
	}

	@Override
	public int getType() {
		return 0;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected final boolean checkArgs() {
		// The default constructor sets "", so a new object fails until setText supplies real text.
		if (StringUtils.isEmpty(this.text)) {
			SdkLogger.error("TextObject-checkArgs fail, text is invalid");
			return false;
		}

		return true;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(this.text);
	}

	public static final Parcelable.Creator<MomoTextObject> CREATOR = new TextObjectCreator();
}
