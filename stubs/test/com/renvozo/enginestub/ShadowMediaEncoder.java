package com.renvozo.enginestub;

import android.os.SystemClock;
import android.view.Surface;

import com.renvozo.media.encoder.MediaEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for the native media encoder behind AVRecorder: it keeps the configuration, counts
 * the recording time from init (or the last frame's time, if later) and, on release, writes an
 * MP4 of that size, length and bitrate to the output path. It has no input surface (there is no GL here).
 */
@Implements(MediaEncoder.class)
public class ShadowMediaEncoder {
    private String outputPath;
    private int width;
    private int height;
    private int videoBitrate;
    private long startMs;
    private long lastFrameMs;
    private final MediaEncoder.Size size = new MediaEncoder.Size();

    @Implementation
    protected void init() {
        startMs = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void setOutputPath(String path) {
        outputPath = path;
    }

    @Implementation
    protected void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
        size.width = width;
        size.height = height;
    }

    @Implementation
    protected MediaEncoder.Size getVideoSize() {
        return size;
    }

    @Implementation
    protected void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    @Implementation
    protected Surface createInputSurface() {
        return null;
    }

    @Implementation
    protected void onVideoTimeUpdate(long presentationTimeMs) {
        lastFrameMs = presentationTimeMs;
    }

    @Implementation
    protected void release() {
        if (outputPath == null) {
            return;
        }
        long ms = Math.max(lastFrameMs, SystemClock.uptimeMillis() - startMs);
        try {
            Mp4.write(new File(outputPath), width, height, 0, ms, 0, videoBitrate);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        outputPath = null;
    }
}
