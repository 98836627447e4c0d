/*
 * Wraps a native transition instance in mNativeContext. It is built either from a directory, a
 * path array and a type, or from a count whose slots are then filled with setTransitionPath and
 * the entry and exit setters. applyToTimeline hands the instance to a timeline. The instance must
 * be freed with release, because finalize throws if the handle is still set.
 */
package com.renvozo.media.libmveffect;

import android.support.annotation.Keep;

import com.renvozo.media.mtmvcore.MTMVTimeLine;

public class MveTransitionFactory {
	/**
	 * 用于native层mNativeContext的初始化
	 */
	@Keep
	protected long mNativeContext = 0;

	private native long nativeCreateInstance(String path, String[] pathArray,
			String type);

	private native int nativeFinalize(long nativeContext);

	private native int nativeSetTransitionPath(long nativeContext, int index,
			String path);

	private native int nativeSetEntryPath(long nativeContext, String path);

	private native int nativeSetExitPath(long nativeContext, String path);

	private native long nativeCreateInstanceWithCount(int count);

	/**
	 * The timeline pointer comes first here, before the instance handle, unlike the other native
	 * methods.
	 */
	private native int nativeApplyToTimeline(long timeline, long nativeContext, int mode);

	static {
		System.loadLibrary("mveffect");
	}

	public MveTransitionFactory(String dirPath, String[] pathArray, String type) {
		mNativeContext = nativeCreateInstance(dirPath, pathArray, type);
		// Prints the new handle in hexadecimal to standard output.
		System.out.printf("MveTransitionFactory hh [%x] \n", mNativeContext);
	}

	// 仍然可能存在内存没释放, 调用release
	@Override
	protected void finalize() throws Throwable {
		if (mNativeContext != 0) {
			throw new RuntimeException(
					"MveTransitionFactory native res leak, please call func `release`");
		}
		super.finalize();
	}

	/**
	 * 清理native资源
	 *
	 */
	public int release() {
		int ret = 0;

		// Zeroing the handle after freeing makes repeat calls no-ops and makes applyToTimeline
		// skip its native call.
		if (mNativeContext != 0) {
			nativeFinalize(mNativeContext);
			mNativeContext = 0;
		}

		return ret;
	}

	public MveTransitionFactory(int count) {
		mNativeContext = nativeCreateInstanceWithCount(count);
	}

	public int setTransitionPath(int index, String path) {
		return nativeSetTransitionPath(mNativeContext, index, path);
	}

	public int setEntryPath(String path) {
		return nativeSetEntryPath(mNativeContext, path);
	}

	public int setExitPath(String path) {
		return nativeSetExitPath(mNativeContext, path);
	}

	public int applyToTimeline(MTMVTimeLine timeline, int mode) {
		// The native call is skipped when the timeline is null or the instance was released; the
		// result is 0 in every case, so it never reports the native outcome.
		if (timeline != null && mNativeContext != 0) {
			nativeApplyToTimeline(timeline.getNativeTimeLine(), mNativeContext,
					mode);
		}

		return 0;
	}

}
