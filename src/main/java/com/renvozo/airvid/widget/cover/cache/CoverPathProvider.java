package com.renvozo.airvid.widget.cover.cache;

import android.content.Context;

import java.io.File;

/** Where the cover chooser keeps the frames it samples from a video. */
public class CoverPathProvider {
    public static String getCoverDir(Context context) {
        return new File(context.getCacheDir(), "cover").getPath();
    }
}
