package com.renvozo.media.tools;

/** Loads the native media tools library (FFmpeg-based filter engine) once. */
public class NativeLibraryLoader {
    private static boolean loaded;

    public static synchronized void load() {
        if (!loaded) {
            System.loadLibrary("ffmpeg");
            loaded = true;
        }
    }
}
