/*
 * Web page share payload with type 2 that reuses the base fields and adds only setters and
 * validation. checkArgs requires an action URL, a non-null thumbnail of at most 32768 bytes, a
 * title and a description, testing them in that order. It logs and rejects at the first failure.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.momo.util.StringUtils;
import com.talvetra.momo.sdk.log.SdkLogger;

public class MomoWebpageObject extends MomoBaseObject {

	/**
	 * Relies on the base defaults of empty strings and an empty thumbnail, so checkArgs fails
	 * until the URL, title and description are set.
	 */
	public MomoWebpageObject() {
	}

	public MomoWebpageObject(Parcel parcel) {
		super(parcel);
	}

	@Override
	public int getType() {
		return 2;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public void setThumbData(byte[] thumb) {
		this.thumbData = thumb;
	}

	@Override
	protected final boolean checkArgs() {
		if (StringUtils.isEmpty(this.actionUrl)) {
			SdkLogger.error("MomoWebpageObject-checkArgs fail, actionUrl is invalid");
			return false;
		}

		// An empty array passes, but a null one fails; the cap is 32768 bytes, so 32768 is
		// accepted and 32769 is not.
		if (thumbData == null || thumbData.length > 32768) {
			SdkLogger.error("MomoWebpageObject-checkArgs fail, thumbData is invalid," + "size is " + (thumbData != null ?
					thumbData.length :
					-1) + "! more then 32768.");
			return false;
		}

		if (StringUtils.isEmpty(this.title)) {
			SdkLogger.error("MomoWebpageObject-checkArgs fail, title is invalid");
			return false;
		}

		if (StringUtils.isEmpty(this.description)) {
			SdkLogger.error("MomoWebpageObject-checkArgs fail, description is invalid");
			return false;
		}

		return true;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// No extra fields are written, so the Parcel constructor needs only the base reads.
		super.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<MomoWebpageObject> CREATOR = new WebpageObjectCreator();
}
