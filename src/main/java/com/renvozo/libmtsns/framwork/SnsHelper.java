package com.renvozo.libmtsns.framwork;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.libmtsns.framwork.i.SnsPlatform;

/** The share SDK's entry for activity results: each platform made so far gets the result. */
public class SnsHelper {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SnsPlatform platform : PlatformLoader.loadedPlatforms()) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Drops the platforms bound to this activity, which is going away. */
    public static void release(Activity activity) {
        PlatformLoader.release(activity);
    }
}
