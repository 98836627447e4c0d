/*
 * Image share payload that carries either raw bytes or a file path and reports type 1. By default,
 * setting bytes writes them to a temp file on external storage and keeps only the path. checkArgs
 * accepts the object only when it has bytes or a path, both within 10 MiB, with a path under 10240
 * characters that points to an existing file.
 */
package com.talvetra.momo.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.momo.util.StringUtils;
import com.talvetra.momo.sdk.log.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MomoImageObject extends MomoBaseObject {

	protected byte[] imageData;
	protected String imagePath;
	/**
	 * Field initializers run before constructor bodies, so this is already true when the Bitmap
	 * constructor calls setImageData.
	 */
	protected boolean saveToFile = true;

	public MomoImageObject() {
		this.imagePath = "";
		this.imageData = new byte[0];
	}

	public MomoImageObject(Bitmap bitmap) {
		this();
		byte[] tdata = null;
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// JPEG at quality 80; if compression yields nothing, imageData stays the empty array
			// set by this().
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
			tdata = bao.toByteArray();
			bao.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (tdata != null && tdata.length > 0) {
			setImageData(tdata);
		}
	}

	public MomoImageObject(Parcel parcel) {
		super(parcel);
		// Read after the base fields, matching writeToParcel.
		this.imageData = parcel.createByteArray();
		this.imagePath = parcel.readString();
	}

	@Override
	public int getType() {
		return 1;
	}

	public void setImageData(byte[] bytes) {
		this.imageData = bytes;

		// When enabled, the data is written to a temp file and only the path is kept
		if (this.saveToFile) {
			try {
				String dir = Environment.getExternalStorageDirectory() + "/talvetra/openapi/image";
				// The name comes from the current millisecond, so two writes within the same
				// millisecond share a file.
				String filename = "share_img_temp_" + System.currentTimeMillis();

				File byteFile = new File(dir);
				if (!byteFile.exists()) {
					byteFile.mkdirs();
				}

				File file = new File(byteFile, filename);
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(bytes);
					out.flush();
				} finally {
					out.close();
				}

				this.imagePath = dir + "/" + filename;

				// Cleared only once the file write succeeded; on failure the bytes are kept.
				this.imageData = null;
			} catch (Exception e) {
				// On failure the bytes stay in imageData and imagePath keeps its previous value.
				e.printStackTrace();
			}
		}
	}

	public void setThumbData(byte[] bytes) {
		this.thumbData = bytes;
	}

	@Override
	protected final boolean checkArgs() {
		// Fails only when both sources are missing; either one alone passes this check.
		if ((this.imageData == null || this.imageData.length == 0) && StringUtils.isEmpty(this.imagePath)) {
			SdkLogger.error("ImageObject-checkArgs fail, all arguments are null");
			return false;
		}

		// 10485760 bytes is 10 MiB, the same cap the file-size check below applies.
		if (this.imageData != null && this.imageData.length > 10485760) {
			SdkLogger.error("ImageObject-checkArgs fail, content is too large");
			return false;
		}

		if (this.imagePath != null && this.imagePath.length() > 10240) {
			SdkLogger.error("ImageObject0checkArgs fail, path is invalid");
			return false;
		}

		// Any non-empty path must point to an existing file within the size cap.
		if (!StringUtils.isEmpty(this.imagePath)) {
			File file = new File(this.imagePath);
			if (!file.exists() || file.length() > 10485760L) {
				SdkLogger.error("ImageObject-checkArgs fail, image content is too large");
				return false;
			}

		}

		return true;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeByteArray(this.imageData);
		dest.writeString(this.imagePath);
	}

	public static final Parcelable.Creator<MomoImageObject> CREATOR = new ImageObjectCreator();
}
