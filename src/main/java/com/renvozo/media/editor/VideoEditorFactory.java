/*
 * Creates the media editor for a caller. obtainVideoEditor initializes NativeHelper with the
 * context, then on API 16 or later returns VideoEditorHardware when MediaCodecSupportHelper
 * accepts the device model, and otherwise falls back to the ffmpeg-based VideoEditerAny.
 * obtainFFmpegVideoEditor skips the hardware check and always returns VideoEditerAny.
 */
package com.renvozo.media.editor;

import android.content.Context;
import android.os.Build;

import com.renvozo.debug.Logger;
import com.renvozo.glx.utils.GlxNativesLoader;
import com.renvozo.media.editor.uitls.MediaCodecSupportHelper;
import com.renvozo.mtmvcore.application.NativeHelper;

import java.security.InvalidParameterException;

/**
 * 多媒体引擎对象创建工厂
 */
public class VideoEditorFactory {
    private static final boolean VERBOSE = true;

    static {
        // Loads the native libraries once, when the class is initialized.
        GlxNativesLoader.load();
    }

    /**
     * Only the static methods are needed; the constructor is protected so only subclasses can
     * create an instance.
     */
    protected VideoEditorFactory() {
    }

    public static MTMVVideoEditor obtainVideoEditor(Context context) {
        if (context == null) {
            // A null context fails at once, before NativeHelper is initialized.
            throw new InvalidParameterException("Context must not be null");
        }

        NativeHelper.init(context);

        MTMVVideoEditor editor = null;

        if (Build.VERSION.SDK_INT >= 16) {
            // 初始化硬件解码器
            MediaCodecSupportHelper helper = new MediaCodecSupportHelper(context);
            if (helper.isDeviceSupport(Build.MODEL)) {
                editor = new VideoEditorHardware(context);
                if(VERBOSE)
                    Logger.c("Using VideoEditorHardware Version Importer.");
            }
        }

        // Taken below API 16 or when the device model is not accepted.
        if (editor == null) {
            editor = new VideoEditerAny();
            if(VERBOSE)
                Logger.c("Using VideoEditerAny Version Importer.");
        }

        return editor;
    }

    // 直接用ffmpeg解码
    public static MTMVVideoEditor obtainFFmpegVideoEditor(Context context) {
        if (context == null) {
            throw new InvalidParameterException("Context must not be null");
        }

        NativeHelper.init(context);

        if(VERBOSE)
            Logger.c("Using VideoEditerAny Version Importer.");

        return new VideoEditerAny();
    }
}
