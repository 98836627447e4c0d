package com.renvozo.media.tools.editor;

import android.graphics.Bitmap;

/** A bitmap drawn over the output video at a position, scale and rotation, during a time range (s). */
public class Watermark {
    public Bitmap bitmap;
    public float x;
    public float y;
    public float scale;
    public float rotation;
    public double startTime;
    public double endTime;

    public static Watermark create(Bitmap bitmap, float x, float y, float scale, float rotation) {
        Watermark w = new Watermark();
        w.bitmap = bitmap;
        w.x = x;
        w.y = y;
        w.scale = scale;
        w.rotation = rotation;
        return w;
    }

    public void setTimeRange(double startTime, double endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
