package com.renvozo.airvid.utils;

import android.content.Context;

import com.renvozo.airvid.utils.sp.SPConfig;
import com.renvozo.library.application.BaseApplication;

import java.io.File;

/** The cover frame and subtitle data kept per project of the older share screens. */
public class CoverUtils {
    /** The cover frame chosen for the project, 0 when none was. */
    public static int getCoverIndex(Long projectId) {
        return settings().getInt("cover_" + projectId, 0);
    }

    public static void saveCoverIndex(Long projectId, int index) {
        settings().putInt("cover_" + projectId, index);
    }

    /** Keeps the subtitle data (JSON) of the project. */
    public static void saveSubtitle(Long projectId, String json) {
        settings().putString("subtitle_" + projectId, json);
    }

    /** Whether the video is there and not empty. */
    public static boolean isVideoValid(Context context, String path) {
        return path != null && new File(path).length() > 0;
    }

    private static SPConfig settings() {
        return new SPConfig(BaseApplication.getApplication(), "cover");
    }
}
