/*
 * Serves a fixed slice of a byte array as a new in-memory stream on every call to open, and
 * ignores the context argument.
 */
package com.renvozo.library.util.io.thirdparty;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayInputStreamOpener implements IInputStreamOpener {

	private final byte[] mBytes;
	private final int    mOffset;
	private final int    mLength;

	public ByteArrayInputStreamOpener(byte[] bytes) {
		// This is the whole-array form: it uses offset 0 and a length equal to the array's size.
		this(bytes, 0, bytes.length);
	}

	public ByteArrayInputStreamOpener(byte[] bytes, int offset, int length) {
		this.mBytes = bytes;
		this.mOffset = offset;
		this.mLength = length;
	}

	@Override
	public InputStream open(Context context) {
		return new ByteArrayInputStream(mBytes, mOffset, mLength);
	}
}
