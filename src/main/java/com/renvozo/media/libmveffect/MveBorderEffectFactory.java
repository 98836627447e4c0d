/*
 * Java front for a native border-effect instance whose handle lives in mNativeContext. The
 * constructor creates the instance. Each setter forwards its arguments with the handle and returns
 * the native int result unchanged. applyBorderEffect runs the configured effect, and
 * isNeedRefreshPlayer turns the native answer into a boolean. The instance must be freed with
 * release, because finalize throws when the handle is still nonzero. Methods do not check the
 * handle, so calls made after release reach native code with 0.
 */
package com.renvozo.media.libmveffect;

import android.support.annotation.Keep;

import com.renvozo.media.mtmvcore.MTITrack;

public class MveBorderEffectFactory {
	/**
	 * 用于native层mNativeContext的初始化
	 */
	@Keep
	protected long mNativeContext = 0;

	/**
	 * Returns the native handle stored in mNativeContext by the constructor.
	 */
	native long nativeCreateInstance();

	native int nativeFinalize(long nativeContext);

	native int nativeSetStylePath(long nativeContext, String path);

	native int nativeSetMainTrack(long nativeContext, long videoTrack,
										  int layout, int mode);

	native int nativeBorderEffect(long nativeContext);

	native int nativeSetBgColor(long nativeContext, int r, int g, int b,
										int a);

	native int nativeSetBgImagePath(long nativeContext, String path,
											int repeatHor, int repeatVer);

	native int nativeSetConfigPath(long nativeContext, String path);

	native int nativeRemoveTrackAnimation(long nativeContext,
			long videoTrack, int type, int ms);

	native int nativeIsNeedRefreshPlayer(long nativeContext);

	native int nativeSetBgMainTrack(long nativeContext);

	native int nativeSetBgBlurType(long nativeContext, int blurType);

	native int nativeSetBgVideo(long nativeContext, String path,
										int repeatHor, int repeatVer, int blurType);

	native int nativeSetBgTexurePath(long nativeContext, String path);

	native int nativeSetLuaConfigValueString(long nativeContext,
			String key, String value);

	static {
		System.loadLibrary("mveffect");
	}

	/**
	 * layout style
	 */
	final int MODE_FIRST = 0;
	final int MODE_SECOND = 1;
	final int MODE_THIRD = 2;

	public MveBorderEffectFactory() {
		mNativeContext = nativeCreateInstance();
	}

	// 仍然可能存在内存没释放, 调用release
	@Override
	protected void finalize() throws Throwable {
		// Throwing here flags a missed release; the native memory is not freed by finalize itself.
		if (mNativeContext != 0) {
			throw new RuntimeException("MveBorderEffectFactory native res leak, please call func `release`");
		}
		super.finalize();
	}

	/**
	 * 清理native资源
	 *
	 */
	public int release() {
		int ret = 0;

		// The handle is reset after freeing so repeated release calls do nothing and return 0.
		if (mNativeContext != 0) {
			nativeFinalize(mNativeContext);
			mNativeContext = 0;
		}

		return ret;
	}

	/**
	 * Like the other setters, this returns the native status code untouched.
	 */
	public int setStylePath(String path) {
		return nativeSetStylePath(mNativeContext, path);
	}

	/**
	 * 视频轨道出一个主轨道
	 *
	 * @param mode
	 *            layout style
	 */
	public int setMainTrack(MTITrack track, int mode, int type) {
		// The track is passed as its native pointer obtained through MTITrack.getCPtr.
		return nativeSetMainTrack(mNativeContext, MTITrack.getCPtr(track),
				mode, type);
	}

	public int setBgMainTrack() {
		return nativeSetBgMainTrack(mNativeContext);
	}

	public int applyBorderEffect() {
		return nativeBorderEffect(mNativeContext);
	}

	/**
	 * background color
	 */
	public int setBgColor(int r, int g, int b, int a) {
		// The colour is sent as four separate int channels in r, g, b, a order.
		return nativeSetBgColor(mNativeContext, r, g, b, a);
	}

	/**
	 * background image path
	 */
	public int setBgImagePath(String path, int repeatHor, int repeatVer) {
		return nativeSetBgImagePath(mNativeContext, path, repeatHor, repeatVer);
	}

	/**
	 * 设置模糊样式
	 */
	public int setBgBlurType(int blurType) {
		return nativeSetBgBlurType(mNativeContext, blurType);
	}

	/**
	 * 设置视频背景
	 */
	public int setBgVideo(String path, int repeatHor, int repeatVer, int blurType) {
		return nativeSetBgVideo(mNativeContext, path, repeatHor, repeatVer, blurType);
	}

	/**
	 * 设置背景texture
	 */
	public int setBgTexturePath(String path) {
		return nativeSetBgTexurePath(mNativeContext, path);
	}

	public int setConfigPath(String path) {
		return nativeSetConfigPath(mNativeContext, path);
	}

	/**
	 * remove track animation
	 */
	public int removeTrackAnimation(MTITrack track, int type, int ms) {
		// Passes the track's native pointer together with the animation type and a time in
		// milliseconds.
		return nativeRemoveTrackAnimation(mNativeContext,
				MTITrack.getCPtr(track), type, ms);
	}

	/**
	 * 是否需要更换播放器
	 */
	public boolean isNeedRefreshPlayer() {
		// Any nonzero native result is treated as true; only 0 gives false.
		return nativeIsNeedRefreshPlayer(mNativeContext) != 0;
	}

	public int setLuaConfigValueString(String key, String val) {
		return nativeSetLuaConfigValueString(mNativeContext, key, val);
	}
}
