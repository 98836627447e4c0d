/*
 * Holds a cut or compress job's parameters as public fields, most of which match MediaFilter
 * setters of the same shape. setOutput fills the path and output size in one call. The two lists
 * start empty, so items can be added straight away.
 */
package com.renvozo.media.tools.editor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Parameters of a cut/compress job: output file and size, time range (s), audio range, watermarks. */
public class CutConfig {
    public String outputPath;
    public long outputBitrate;
    public int outWidth;
    public int outHeight;
    public int targetWidth;
    public int targetHeight;
    public int scaleWidth;
    public int scaleHeight;
    /**
     * These are doubles, but MediaFilter.setStartAndDuration takes floats, so passing them narrows
     * the values.
     */
    public double startTime;
    public double duration;
    /**
     * A range is a start plus a length: 2 s to 5 s is start 2, duration 3.
     */
    public float audioStart;
    public float audioDuration;
    public int stripMode;
    public int watermarkMode;
    public int watermarkWidth;
    public int watermarkHeight;
    public String watermarkPath;
    public String extraWatermark;
    public String sourcePath;
    public int sizeMode;
    public float speed;
    public int mode;
    public List<String> concatFiles = new ArrayList<>();
    public List<WatermarkConfig> watermarks = new ArrayList<>();

    /**
     * One overlay: a bitmap with its box and time span.
     */
    public static class WatermarkConfig {
        public Bitmap bitmap;
        public float x;
        public float y;
        public float width;
        public float height;
        public double start;
        public double duration;
    }

    public void setOutput(String outputPath, int width, int height) {
        this.outputPath = outputPath;
        outWidth = width;
        outHeight = height;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    public int getSizeMode() {
        return sizeMode;
    }

    public float getSpeed() {
        return speed;
    }
}
