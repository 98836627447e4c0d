package com.renvozo.airvid.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/** Loads one frame of a video file through Glide's video decoder. */
public class VideoThumbLoader {

    public static RequestBuilder<Bitmap> loadFrame(Context context, String path, int timeMs) {
        return Glide.with(context).asBitmap().load(path)
                .apply(RequestOptions.frameOf(Math.max(0, timeMs) * 1000L));
    }
}
