/*
 * Wraps a native media session behind Java methods that return failure values when no file is
 * open. openFile closes any earlier session and opens the path natively. It then opens the same
 * file a second time with a VideoFilterEdit, only to copy its width, height, bit rate, frame
 * count, rotation and color format into fields that the getters return. The native calls are
 * static and take no handle, so every instance reaches the same native functions, while the opened
 * flag belongs to each instance.
 */
package com.renvozo.media.tools.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvozo.media.tools.NativeLibraryLoader;

import java.io.File;
import java.nio.ByteBuffer;

class VideoEditerAny extends VideoEditerBase {
	public enum MTTargetVideoSize {
		MT_TARGET_VIDEO_1_1, // 1:1
		MT_TARGET_VIDEO_3_4, // 3:4
		MT_TARGET_VIDEO_4_3, // 4:3
		MT_TARGET_VIDEO_16_9, // 16:9
		MT_TARGET_VIDEO_9_16 // 9:16
	};

	/**
	 * Passed to native code as its ordinal, so the order of the constants is part of the native
	 * contract. For example, MT_IMPORT_MIN_SIZE_MULTIPLE_16 is sent as 2, and reordering the
	 * constants changes what native code receives.
	 */
	public enum MTVideoImportSizeMode {
		MT_IMPORT_MAX_SIZE,
		MT_IMPORT_MIN_SIZE,
		MT_IMPORT_MIN_SIZE_MULTIPLE_16,
		MT_IMPORT_FREE
	};

	public enum MeiPaiWaterMarkType {
		WATERMARK_NONE,
		WATERMARK_TOP_LEFT,
		WATERMARK_TOP_RIGHT,
		WATERMARK_BOTTOM_LEFT,
		WATERMARK_BOTTOM_RIGHT
	}

	static {
		// Loading in a static initializer puts the library in place before any native method of
		// this class can run.
		NativeLibraryLoader.load();
	}

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private boolean opened = false;
	/**
	 * Set to the most recently constructed instance; each new instance replaces it.
	 */
	private static VideoEditerAny sInstance = null;
	private static boolean sNativeReady = false;
	private Context context;
	private final File cacheDir;
	/**
	 * These metadata fields start at 0 and keep their values across files until a later successful
	 * metadata read overwrites them.
	 */
	private int width;
	private int height;
	private int bitRate;
	private int frameCount;
	private int rotation;
	private int colorFormat;

	public VideoEditerAny(Context context) {
		sInstance = this;
		this.context = context;
		cacheDir = context.getExternalCacheDir();
	}

	@Override
	protected int getBitRate() {
		return bitRate;
	}


	@Override
	protected int getColorFormat() {
		return colorFormat;
	}

    @Override
    protected int getFrameCount() {
		return frameCount;
    }

	@Override
	protected boolean handleEvent(MediaListener listener) {
		return false;
	}

	@Override
	protected void interrupt() {
		// The warning does not stop the call: nInterrupt runs even when no file is open.
		if (!opened) {
			Log.e("jdoe","video not opened");
		}
		nInterrupt();
	}

	@Override
	protected boolean openFile(String videoPath) {
		// The earlier native session is released and the flag cleared before the new path is
		// tried.
		if (opened) {
			nClose();
			opened = false;
		}

		// A missing path returns false with no native call, because opened was reset above.
		if (!(new File(videoPath)).exists()) {
			return opened;
		}
		try {
			opened = nOpen(videoPath);
			if (opened) {
				VideoFilterEdit videoFilterEdit = new VideoFilterEdit(this.context);
				// If this second open fails, the metadata fields keep the values from an earlier
				// file, while the method still reports nOpen's success.
				if (videoFilterEdit.openFile(videoPath)) {
					width = videoFilterEdit.getWidth();
					height = videoFilterEdit.getHeight();
					bitRate = videoFilterEdit.getBitRate();
					frameCount = videoFilterEdit.getFrameCount();
					rotation = videoFilterEdit.getRotation();
					colorFormat = videoFilterEdit.getColorFormat();
				}
				videoFilterEdit.close();
			}
		} catch (Throwable e) {
			// Every failure is swallowed here. If nOpen throws, opened stays false; if the
			// metadata step throws, opened keeps nOpen's true result.
			e.printStackTrace();
		}
		return opened;
	}

	@Override
	protected void close() {
		nClose();
		opened = false;
	}

	@Override
	protected int getWidth() {
		return width;
	}

	@Override
	protected int getHeight() {
		return height;
	}

	@Override
	protected double getDuration() {
		// Returns 0 both when no file is open and when the native call throws, so a result of 0
		// cannot tell failure apart from an empty clip.
		if (!opened) {
			Log.e("jdoe","video not opened");
			return 0;
		}
		try {
			return nGetVideoDuration();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

    @Override
    protected boolean supportsRewind() {
        return false;
    }

	@Override
	protected int getRotation () {
		return rotation;
	}

	public boolean setImportMode(MTVideoImportSizeMode mode, int maxBitRate) {
		if (!opened) {
			Log.e("jdoe","video not opened");
			return false;
		}
		return nSetImportMode(mode.ordinal(), maxBitRate);
	}

	public boolean seekTo(long timeUs) {
		if (opened) {
			return nSeekTo(timeUs);
		}

		return false;
	}


	/**
	 * Each accessor from here on forwards to native code only when a file is open. Otherwise it
	 * returns -1, false or null as its failure value.
	 */
	public int getAudioTrackIndex() {
		if (opened) {
			return nGetAudioTrackIndex();
		}
		return -1;
	}

	public int getVideoTrackIndex() {
		if (opened) {
			return nGetVideoTrakIndex();
		}
		return -1;
	}

	public int getSampleTrackIndex() {
		if (opened) {
			return nGetSampleTrackIndex();
		}
		return -1;
	}

	public int readSample(ByteBuffer buffer, int position) {
		if (opened) {
			return nReadSample(buffer, position);
		}

		return -1;
	}


	public int decodeVideo(ByteBuffer byteBuffer) {
		if (opened) {
			return nDecodeVideo(byteBuffer);
		}
		return -1;
	}

	public int getOutputBufferSize() {
		if (opened) {
			return nGetOutputBufferSize();
		}
		return -1;
	}


	public long getSampleTime() {
		if (opened) {
			return nGetSampleTime();
		}
		return -1;
	}

	public int getSampleFlags() {
		if (opened) {
			return nGetSampleFlags();
		}
		return -1;
	}

	public boolean advance() {
		if (opened) {
			return nAdvance();
		}
		return false;
	}

	public int[] getRealOutputSize() {
		if (opened) {
			return nGetRealOutputSize();
		}
		return null;
	}


	// --------------------------------------static method
	private static native boolean nOpen(String videoPath);
	private static native boolean nClose();
	private static native boolean nAdvance();
	private static native boolean nInterrupt();
	private static native int nReadSample(ByteBuffer buffer, int position);
	private static native int nDecodeVideo(ByteBuffer buffer);
	private static native int nGetOutputBufferSize();
	private static native int nGetSampleTrackIndex();
	private static native int nGetSampleFlags();
	private static native long nGetSampleTime();
	private static native int[] nGetRealOutputSize();

	private static native int nGetAudioTrackIndex();
	private static native int nGetVideoTrakIndex();
	private static native double nGetVideoDuration();
	private static native boolean nSeekTo(long timeUs);

	// Set import size mode
	private static native boolean nSetImportMode(int mode, int normal_bitrate);




}
