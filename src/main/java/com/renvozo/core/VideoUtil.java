/*
 * Wraps two native thumbnail routines behind file-existence checks, loading the ffmpeg and
 * videothumb libraries when the class is initialised.
 */
package com.renvozo.core;

import android.graphics.Bitmap;

import com.renvozo.library.common.file.FileUtils;

public class VideoUtil {
	static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("videothumb");
	}

    public static int generateThumb(String videoPath, String thumbPath, double[] steps) {
        // Returns 0 without calling native code when the video file is missing or no output path
        // is given.
        if (FileUtils.isFileExist(videoPath) && null != thumbPath) {
            return generateVideoThumb(videoPath, thumbPath, steps);
        }
        return 0;
    }

    //解码成bmp
    public static Bitmap loadThumbBitmap(String thumbPath) {
        if (FileUtils.isFileExist(thumbPath)) {
            // Null when the thumbnail file is missing; otherwise native code decodes the PPM file
            // at that path.
            return ppm2Bitmap(thumbPath);
        }

        return null;
    }

    //解码成bmp
    private native static Bitmap ppm2Bitmap(String ppmPath);

    //生成缩略图
    private native static int generateVideoThumb(String videoPath, String thumbPath, double[] steps);
}
