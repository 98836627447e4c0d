package com.renvozo.airvid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

/** Loads a video's frame at a time (microseconds) as a bitmap; the signature tells versions of one file apart. */
public class ThumbnailLoader {

    public interface Callback {
        /** The frame, or null when it couldn't be read. */
        void onThumbnailLoaded(Bitmap bitmap);
    }

    public static void loadThumbnail(Context context, String videoPath, long timeUs, String signature, final Callback callback) {
        Glide.with(context).asBitmap().load(videoPath)
                .apply(RequestOptions.frameOf(timeUs).signature(new ObjectKey(signature)))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        callback.onThumbnailLoaded(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        callback.onThumbnailLoaded(null);
                    }
                });
    }
}
